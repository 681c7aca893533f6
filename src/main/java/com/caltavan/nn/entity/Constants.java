/*
 * Holds one shared pixel value, computed once when Constants is first initialized.
 */
package com.caltavan.nn.entity;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.utils.DensityUtils;

public class Constants {


    public static final int ROUND_CORNER_RADIUS_DEFAULT = DensityUtils.dpToPx(Niuren.getContext(), 6.0f);
}
