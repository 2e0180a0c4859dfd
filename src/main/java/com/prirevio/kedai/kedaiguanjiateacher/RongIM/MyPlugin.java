/*
 * A plugin for the conversation input extension that shows a given title and icon, and picks its
 * click action from the title. A title containing "课堂风采" opens `ClassroomPresenceActivity` with
 * the conversation's target id and type. Any other title starts a camera capture through
 * `TakePhotoHelper`, using the hosting `ConversationActivity`'s TakePhoto. `context` is stored
 * only in `obtainDrawable`, so `onClick` needs that call to have happened first.
 */
package com.prirevio.kedai.kedaiguanjiateacher.RongIM;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.utils.TakePhotoHelper;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class MyPlugin implements IPluginModule {
	private Context context;
	private TakePhotoHelper takePhotoHelper;
    private String title ;

    private int pigId ;// 声明资源变量

    // 构造方法 第一个参数是你想要显示的文本内容，第二个是你要显示的图标
    public MyPlugin(String title, int pigId) {

        this.title = title ;

        this.pigId = pigId ;
    }

    /**
     * 设置图标
     * 
     * @param context
     * @return
     */
    @Override
    public Drawable obtainDrawable(Context context) {

    	// Keeps the extension's context for `onClick`, which uses it to start activities and to
    	// reach the conversation activity.
    	this.context=context;
        return ContextCompat.getDrawable(context, pigId) ;
    }

    @Override
    public String obtainTitle(Context context) {

        return title ;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
    	if (title.contains("课堂风采")){
    		Toast.makeText(currentFragment.getActivity(),title,Toast.LENGTH_LONG).show();
    		// The numeric conversation type is sent as a string extra.
    		int conversationType = extension.getConversationType().getValue();
    		context.startActivity(new Intent(context, ClassroomPresenceActivity.class).putExtra("targetId",extension.getTargetId()).putExtra("type",conversationType+""));
    	}else{
    		if (takePhotoHelper==null){
				// Created on the first photo click and reused by this plugin afterwards.
				takePhotoHelper=new TakePhotoHelper(null);
			}

			int conversationType = extension.getConversationType().getValue();
			// The context must be a `ConversationActivity`; the key passed in is "type,targetId",
			// for example "1,g1" for type value 1 and target "g1".
			takePhotoHelper.PickPhotoFromCapture(((ConversationActivity)context).getTakePhoto(conversationType+","+extension.getTargetId()),true);
    	}
}
}
