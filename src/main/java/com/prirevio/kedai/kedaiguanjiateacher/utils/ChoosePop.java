package com.prirevio.kedai.kedaiguanjiateacher.utils;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ChoosePop {

    /**
     * Shows the popup of the given type ("photo": 0 拍照, 1 相册) under a header with title. A null
     * picker is replaced by a new one for this call, since the caller's field is never assigned.
     */
    public static void showPop(Activity activity, String type, String title, View anchor,
                               RegisterPopupPicker picker, RegisterPopupPicker.OnPopupItemSelectedListener listener) {
        if (!"photo".equals(type)) {
            return;
        }
        List<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("相册");
        if (picker == null) {
            picker = new RegisterPopupPicker(activity);
        }
        picker.setPopupItemSelectedListener(listener);
        picker.showHeadText(true, title);
        picker.startSelectPopupItem(anchor, items);
    }
}
