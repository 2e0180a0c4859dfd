// Stand-in for the RongCloud IM kit's ProviderContainerView: holds the content view a row provider made, reused while the provider stays the same.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class ProviderContainerView extends FrameLayout {
    private IContainerItemProvider<?> provider;
    private View view;

    public ProviderContainerView(Context context) {
        super(context);
    }

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View inflate(IContainerItemProvider<?> provider) {
        if (provider != this.provider) {
            removeAllViews();
            view = provider.newView(getContext(), this);
            addView(view);
            this.provider = provider;
        }
        return view;
    }
}
