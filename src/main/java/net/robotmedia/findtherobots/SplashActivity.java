/*
 * Shows a fullscreen splash screen whose logo plays an entrance animation, then moves on to the
 * main screen. onCreate sets up the window, starts the animation with this activity as its
 * listener, and registers every item marked unlockable in the achievements index with
 * UnlockablesManager. When the animation ends, onAnimationEnd schedules a one-second delayed step
 * that finishes this activity and starts MainActivity with a fade-in transition.
 */
package net.robotmedia.findtherobots;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Collection;

import net.robotmedia.activity.ExtendedActivity;
import net.robotmedia.utils.Reflect;

public class SplashActivity extends ExtendedActivity implements AnimationListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Fullscreen
		final Window win = getWindow(); 
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// requestWindowFeature has to run before setContentView below, because Android refuses
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Show the layout
        setContentView(R.layout.splash);
        final ImageView logo = (ImageView) findViewById(R.id.logo);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.logo_entrance);
        animation.setAnimationListener(this);
        logo.startAnimation(animation);
        
        // Register unlockables
        final Index index = Index.loadIndex(this, R.xml.achievements);
        final Collection<Item> items = index.getItems();
        for (Item item : items) {
			// Only unlockable items go into UnlockablesManager's static map, and unlock shows its
			// toast only for keys registered here.
			if (item.unlockable) {
				UnlockablesManager.addUnlockable(item.id, item.title);	
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Continue to next activity after a delay
		final Handler handler = new Handler();
	    // The Handler is created on the main thread, so the Runnable runs on that thread 1000 ms
	    // after the animation ends.
	    handler.postDelayed(new Runnable() {
	        public void run() {
	        	continueToMain();
	        }
	    }, 1000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	private void continueToMain() {
		// Finishing before starting MainActivity takes the splash off the back stack, so pressing
		// back from the main screen does not return here.
		finish();
        final Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        Reflect.overridePendingTransition(this,R.anim.fade_in, R.anim.none);
	}
}
