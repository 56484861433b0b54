/*
 * Base for ad panels that a subclass describes through a layout id, a stub id, an availability
 * check and an onViewInflated hook. attachToStub replaces a ViewStub in an activity's layout with
 * the panel and collapses it when any step fails. show instead inflates the panel, appends it to a
 * given ViewGroup and, for UP or DOWN, schedules a slide-out animation. The activity lifecycle
 * hooks do nothing unless a subclass overrides them.
 */
package com.mivorio.dev128364.app320606;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class AdNetwork
{
    FallbackListener host;
    boolean shown;
    
    public AdNetwork() {
        super();
        this.shown = false;
    }
    
    /**
     * Returns true only when the subclass is available, the activity has the stub,
     * StubDisplayCheck allows it, inflation yields a view and onViewInflated accepts it.
     * ViewStub.inflate removes the stub from its parent, so a given stub can be inflated only
     * once.
     */
    public boolean attachToStub(final Activity activity) {
        boolean attached;
        if (this.isAvailable() && activity != null) {
            final ViewStub viewStub = (ViewStub)activity.findViewById(this.getStubId());
            if (activity != null && viewStub != null) {
                if (StubDisplayCheck.isAllowed(activity)) {
                    float density = 1.0f;
                    if (activity != null) {
                        density = activity.getResources().getDisplayMetrics().density;
                    }
                    // 50dp minimum height in pixels
                    final int minHeight = (int)(50.0f * density + 0.5f);
                    viewStub.setLayoutResource(this.getLayoutId());
                    // The inflated view keeps the id set in its own layout.
                    viewStub.setInflatedId(View.NO_ID);
                    final View view = viewStub.inflate();
                    if (view != null) {
                        if (minHeight > 0) {
                            view.setMinimumHeight(minHeight);
                        }
                        // The subclass decides whether the panel counts as attached.
                        attached = this.onViewInflated(view);
                    }
                    else {
                        attached = false;
                    }
                }
                else {
                    attached = false;
                }
                // After inflation, ViewStub.setVisibility is forwarded to the inflated view, so a
                // rejected panel is hidden as well. Before inflation it keeps the stub itself
                // collapsed.
                if (!attached) {
                    // A panel that failed takes no layout space.
                    viewStub.setVisibility(View.GONE);
                }
            }
            else {
                attached = false;
            }
        }
        else {
            attached = false;
        }
        return attached;
    }
    
    /**
     * Inflates without a parent, so layout params on the root of the XML are not applied. The
     * result of onViewInflated is ignored here. Returns null when the subclass is unavailable, the
     * inflater is null or inflation yields nothing.
     */
    public View inflate(final LayoutInflater layoutInflater) {
        final int layoutId = this.getLayoutId();
        View onView = null;
        if (this.isAvailable()) {
            onView = null;
            if (layoutInflater != null) {
                onView = layoutInflater.inflate(layoutId, null);
                if (onView != null) {
                    this.onViewInflated(onView);
                    return onView;
                }
            }
        }
        return onView;
    }
    
    /**
     * Checked first by attachToStub and by inflate; false stops both before any inflation.
     */
    protected abstract boolean isAvailable();
    
    protected abstract int getLayoutId();
    
    protected void onActivityResumed(final Activity activity) {
    }
    
    /**
     * Id of the ViewStub that attachToStub looks up in the activity.
     */
    protected abstract int getStubId();
    
    protected void onActivityCreated(final Activity activity) {
    }
    
    protected void onActivityStopped(final Activity activity) {
    }
    
    /**
     * Returns false only when an argument is null or inflate yields no view; otherwise it returns
     * true, whether or not auto-hide is allowed.
     */
    public boolean show(final Activity activity, final ViewGroup viewGroup, final TransitionType direction) {
        if (activity == null || viewGroup == null) {
            return false;
        }
        final View view = this.inflate(activity.getLayoutInflater());
        if (view == null) {
            return false;
        }
        viewGroup.addView(view);
        // slide the view out of sight after 20 seconds
        switch (direction) {
            case DOWN: {
                if (AutoHideCheck.isAllowed(activity)) {
                    // new Handler() binds to the calling thread's looper, so show must run on a
                    // thread that has one, normally the UI thread.
                    final Handler handler = new Handler();
                    // A toY of 1.0 relative to self moves the view down by its own full height;
                    // the UP case uses -1.0 to move it up by the same amount.
                    final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                    translateAnimation.setDuration(500L);
                    translateAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
                    translateAnimation.setAnimationListener(new ViewHidingAnimationListener(view));
                    // The queued runnable keeps the view and the animation referenced until it
                    // runs, even if the activity finishes sooner.
                    handler.postDelayed(new AnimationStarter(view, translateAnimation), 20000L);
                    // DOWN returns here, while UP falls through to the final return; both end with
                    // true.
                    return true;
                }
                break;
            }
            case UP: {
                if (AutoHideCheck.isAllowed(activity)) {
                    final Handler handler = new Handler();
                    final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                    translateAnimation.setDuration(500L);
                    translateAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
                    translateAnimation.setAnimationListener(new ViewHidingAnimationListener(view));
                    handler.postDelayed(new AnimationStarter(view, translateAnimation), 20000L);
                }
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }
    
    protected abstract boolean onViewInflated(final View view);
}
