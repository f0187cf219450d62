/*
 * Base dialog without a title bar. It inflates the subclass's layout and hands the view to reader
 * while the dialog is being constructed.
 */
package com.renbevia.xvideo.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog on the layout getView() names. reader(context, view) binds it once, on creation, before any
 * showView.
 */
public abstract class BasicDialog extends Dialog {

    public BasicDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The temporary FrameLayout parent only supplies layout params for the inflated root; the
        // view is not attached to it.
        View view = LayoutInflater.from(context).inflate(getView(), new FrameLayout(context), false);
        setContentView(view, view.getLayoutParams());
        // This runs inside the superclass constructor, before any subclass field initialisers, so
        // reader cannot rely on those fields yet.
        reader(context, view);
    }

    public abstract int getView();

    public abstract void reader(Context context, View view);
}
