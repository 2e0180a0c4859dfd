/*
 * Customizes the plugin list for a conversation's input extension. It takes the parent's default
 * list, drops the entry at index 1, and adds a "课堂风采" plugin and a "拍照" plugin.
 */
package com.prirevio.kedai.kedaiguanjiateacher.RongIM;

import com.prirevio.kedai.kedaiguanjiateacher.R;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {
	private MyPlugin presencePlugin;
	private MyPlugin photoPlugin;

	@Override
	public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
		List<IPluginModule> moduleList = super.getPluginModules(conversationType);
		// Removes the second default plugin; the parent list must have at least two entries, or
		// this throws IndexOutOfBoundsException.
		moduleList.remove(1);
		presencePlugin = new MyPlugin("课堂风采", R.drawable.rongyun_plugin_fc_selector);
		photoPlugin = new MyPlugin("拍照", R.drawable.rongyun_plugin_paizhao_selector);
		moduleList.add(presencePlugin);
		moduleList.add(photoPlugin);
		return moduleList;
	}
}
