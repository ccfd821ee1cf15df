// Stand-in for XPopup's BasePopupView (com.lxj.xpopup): a full-screen layer over the activity's decor view holding the popup's layout.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.interfaces.XPopupCallback;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    private final int contentGravity;
    private View popupContentView;
    private boolean created;
    private boolean showing;
    private LifecycleOwner lifecycleOwner;
    private final DefaultLifecycleObserver destroyObserver = new DefaultLifecycleObserver() {
        @Override
        public void onDestroy(LifecycleOwner owner) {
            dismiss();
            destroy();
        }
    };

    public BasePopupView(Context context) {
        this(context, Gravity.CENTER);
    }

    BasePopupView(Context context, int contentGravity) {
        super(context);
        this.contentGravity = contentGravity;
    }

    /** The popup's own layout, inflated on the first show. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Width of the content in px; 0 keeps the layout's width. */
    protected int getPopupWidth() {
        return 0;
    }

    /** Height of the content in px; 0 keeps the layout's height. */
    protected int getPopupHeight() {
        return 0;
    }

    /** Called once the layout is inflated, before the first show. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Called when the popup is released: on dismiss with isDestroyOnDismiss, or when the activity is destroyed. */
    public void onDestroy() {
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * Shows at once with no animation, so onShow and callback.onShow run inside this call; XPopup
     * animates the shade and content and reports onShow after that.
     */
    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (showing || activity == null || activity.isFinishing()) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (!created) {
            created = true;
            popupContentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            LayoutParams params = (LayoutParams) popupContentView.getLayoutParams();
            int width = popupInfo.popupWidth > 0 ? popupInfo.popupWidth : getPopupWidth();
            if (width > 0) params.width = width;
            if (getPopupHeight() > 0) params.height = getPopupHeight();
            params.gravity = contentGravity;
            addView(popupContentView, params);
            if (activity instanceof LifecycleOwner) {
                lifecycleOwner = (LifecycleOwner) activity;
                lifecycleOwner.getLifecycle().addObserver(destroyObserver);
            }
            onCreate();
            if (callback != null) callback.onCreated(this);
        }
        if (callback != null) callback.beforeShow(this);
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        ((ViewGroup) activity.getWindow().getDecorView())
                .addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        if (popupInfo.isRequestFocus) {
            setFocusableInTouchMode(true);
            requestFocus();
        }
        EditText input = popupInfo.autoOpenSoftInput ? findEditText(this) : null;
        if (input != null) {
            input.requestFocus();
            inputMethodManager().showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
        onShow();
        if (callback != null) callback.onShow(this);
        return this;
    }

    /**
     * Removes the view at once; XPopup runs onDismiss and callback.onDismiss only after its
     * dismiss animation.
     */
    public void dismiss() {
        if (!showing) return;
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (callback != null) callback.beforeDismiss(this);
        showing = false;
        if (popupInfo.autoOpenSoftInput) inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        onDismiss();
        if (callback != null) callback.onDismiss(this);
        if (popupInfo.isDestroyOnDismiss) destroy();
    }

    private void destroy() {
        if (!created) return;
        created = false;
        if (lifecycleOwner != null) lifecycleOwner.getLifecycle().removeObserver(destroyObserver);
        lifecycleOwner = null;
        removeAllViews();
        popupContentView = null;
        onDestroy();
    }

    /** A tap on the shade outside the content. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && popupContentView != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            boolean inside = x >= popupContentView.getLeft() && x < popupContentView.getRight()
                    && y >= popupContentView.getTop() && y < popupContentView.getBottom();
            if (!inside) {
                if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onClickOutside(this);
                if (popupInfo.isDismissOnTouchOutside) dismiss();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                XPopupCallback callback = popupInfo.xPopupCallback;
                boolean handled = callback != null && callback.onBackPressed(this);
                if (!handled && popupInfo.isDismissOnBackPressed) dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
