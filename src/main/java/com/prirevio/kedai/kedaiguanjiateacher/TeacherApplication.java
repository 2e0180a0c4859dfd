package com.prirevio.kedai.kedaiguanjiateacher;

import android.app.Application;

import com.prirevio.kedai.kedaiguanjiateacher.RongIM.MyExtensionModule;
import com.prirevio.kedai.kedaiguanjiateacher.RongIM.MyNoticeMessage;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;

import org.xutils.x;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

/**
 * Start-up work: the stored login, xUtils, and the IM client with the app's message type and
 * input-panel module.
 */
public class TeacherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LoginProxy.init(this);
        UserToken.init(this);
        x.Ext.init(this);
        RongIM.init(this);
        RongIM.registerMessageType(MyNoticeMessage.class);
        RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
    }
}
