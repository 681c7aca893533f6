/*
 * Short static aliases of the shared permission grant and photo pick.
 */
package com.caltavan.nn.window;
public class HelpersX {
    public static void grant() { Helpers.grantCameraAndStorage(); }
    public static void pick(String n) throws Exception { com.caltavan.nn.Device.pickPhoto(); }
}
