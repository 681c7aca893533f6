/*
 * Fans out Tencent IM message events to java.util.Observable observers through one lazily created
 * shared instance. Building the instance registers it with TIMManager for new messages, and
 * wrapConfig also makes it the revoke listener on a user config and turns message storage on.
 * Observers receive each incoming or manually pushed TIMMessage one at a time, and a
 * TIMMessageLocator for each revoke. reset unregisters the instance and drops it, so the next
 * getInstance builds and registers a fresh one.
 */
package com.caltavan.nn.im.event.dispatcher;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.List;
import java.util.Observable;

public class MessageDispatcher extends Observable implements TIMMessageListener,TIMMessageRevokedListener{

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile MessageDispatcher instance;

    private MessageDispatcher() {
        TIMManager.getInstance().addMessageListener( this);
    }

    /**
     * The returned wrapper is the config to pass on; the settings live on the wrapper object, not
     * on the config passed in.
     */
    public TIMUserConfig wrapConfig( TIMUserConfig config){
        TIMUserConfigMsgExt configMsgExt = new TIMUserConfigMsgExt(config);
        configMsgExt.enableStorage(true);
        configMsgExt.setMessageRevokedListener(this);
        return configMsgExt;
    }

    public static MessageDispatcher getInstance(){
        if( instance == null){
            synchronized( MessageDispatcher.class){
                // Checked again under the lock so two racing threads never build two instances,
                // which would register two listeners with TIMManager.
                if( instance == null)
                    instance = new MessageDispatcher();
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for(TIMMessage obj: list) {
            // Observable skips notifyObservers unless setChanged was called first, so it is
            // repeated for every message in the batch.
            setChanged();
            notifyObservers(obj);
        }
        return false;
    }

    public void notifyMessage( TIMMessage message){
        setChanged();
        notifyObservers(message);
    }

    public void reset(){
        // This dispatcher leaves TIMManager; the next getInstance builds a new one, which
        // registers itself with TIMManager again.
        TIMManager.getInstance().removeMessageListener(this);
        instance = null;
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator timMessageLocator) {
        // Observers must check the argument type, since revokes arrive here as a TIMMessageLocator
        // rather than a TIMMessage.
        setChanged();
        notifyObservers(timMessageLocator);
    }
}
