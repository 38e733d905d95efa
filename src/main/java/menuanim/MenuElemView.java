/*
 * Builds a menu tile from stacked image layers and a flipper. openClose toggles an opened state by
 * animating the color layer down to 39% of its size and showing the grid, or growing it back and
 * hiding the grid. Every call to it also flips the flipper and clears the stored action and soon
 * flag. flipOpenClose puts a subcategory color, icon, Intent and soon flag onto the flipper and
 * flips it, after which callers read getAction and isSoon. The opened and inAnim flags change only
 * when an animation ends.
 */
package menuanim;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.view.McwViewFlipper;



public class MenuElemView extends FrameLayout
{
	/**
	 * Duration in milliseconds, shared by the open and close scale animations.
	 */
	public static final int animationSpeed =  300;

	private ImageView foto;
	private ImageView color;
	private ImageView grid;
	private ImageView text;
	private ImageView subcategoryColor;
	private ImageView subcategoryIcon;
	private McwViewFlipper viewFlipper;

	private boolean opened = false;
	private boolean fliped = false;
	/**
	 * True from the start of an open or close animation until its end, so that openClose does not
	 * start a second one on top of it.
	 */
	private boolean inAnim = false;
		
	private Intent action = null;
	private boolean soon = false;
	
	public MenuElemView(Context context, int _img, int _color, int _grid, int _txt)
	{
        super(context);	
        
        LayoutInflater li = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Passing this view as the root attaches the inflated layout as a child of this
        // FrameLayout.
        View inf = li.inflate(R.layout.tile_view_menu, this);
        
        foto = (ImageView) inf.findViewById(R.id.foto);
        color = (ImageView) inf.findViewById(R.id.color);
        grid = (ImageView) inf.findViewById(R.id.grid);
        text = (ImageView) inf.findViewById(R.id.text);
        
        subcategoryColor = (ImageView) inf.findViewById(R.id.subcategoryColor);
        subcategoryIcon = (ImageView) inf.findViewById(R.id.subcategoryIcon);
        
        // The four layers get the resources passed in. The subcategory color and icon keep
        // whatever the layout gives them until flipOpenClose or openClose sets them.
        foto.setImageResource(_img);
        color.setImageResource(_color);
        grid.setImageResource(_grid);
        text.setImageResource(_txt);
        
        viewFlipper = (McwViewFlipper) inf.findViewById(R.id.viewFlipper);

	}
	
	private void open()
	{
		inAnim = true;
		// shrink the color layer towards its top-right corner
		ScaleAnimation animation = new ScaleAnimation(1f, 0.39f, 1f, 0.39f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		// Keeps the color layer at its shrunk size after the animation ends; without this it would
		// jump back to full size.
		animation.setFillAfter(true);
		animation.setDuration(MenuElemView.animationSpeed);
		color.startAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			
			@Override 
			public void onAnimationEnd(Animation animation) 
			{
				// The grid appears and opened turns true only once the shrink has finished, not
				// when it starts.
				grid.setVisibility(View.VISIBLE);
				opened = true;
				
				inAnim = false;
			}
		});
	}
	
	private void close()
	{
		inAnim = true;
		// The reverse of open: it grows from 0.39 back to full size around the same top-right
		// pivot, then hides the grid at the end.
		ScaleAnimation animation = new ScaleAnimation(0.39f, 1f, 0.39f, 1f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setFillAfter(true);
		animation.setDuration(MenuElemView.animationSpeed);
		color.startAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			
			@Override 
			public void onAnimationEnd(Animation animation) 
			{
				grid.setVisibility(View.INVISIBLE);
				opened = false;
				
				inAnim = false;
			}
		});
	}
	
	public void openClose()
	{
		// While an animation is running, the open or close is skipped, but the flip and the resets
		// below still happen.
		if (!inAnim)
		{
			if (opened)
			{
				close();
			}
			else
			{
				open();
				// Opening also puts the generic flip icon back onto the subcategory face.
				subcategoryIcon.setImageResource(R.drawable.flip_common);
			}
		}
		
	    AnimationFactory.flipTransition(viewFlipper, AnimationFactory.FlipDirection.RIGHT_LEFT);
		
	    // After this call, getAction returns null and isSoon returns false until flipOpenClose
	    // sets them again.
	    action = null;
	    soon = false;
	}


	public void flipOpenClose(int _color, int _icon, Intent _action, boolean _soon)
	{
		subcategoryColor.setImageResource(_color);
		action = _action;
		
		soon = _soon;
		
		// Values above 0 are used as drawable resource ids. Anything else clears the icon.
		if (_icon > 0)
		{
			subcategoryIcon.setImageResource(_icon);
		}
		else
		{
			subcategoryIcon.setImageBitmap(null);
		}
		

		// Only toggles the flag; this method leaves opened and the color animation untouched.
		fliped = !fliped; 
	    AnimationFactory.flipTransition(viewFlipper, AnimationFactory.FlipDirection.RIGHT_LEFT);
	}
	
	public Intent getAction() 
	{
		return action;
	}

	public boolean isOpened() 
	{
		return opened;
	}

	/**
	 * Changes only the flag, with no animation or grid change, so the tile's look can end up out
	 * of step with isOpened.
	 */
	public void setOpened(boolean opened) 
	{
		this.opened = opened;
	}

	public boolean isFliped()
	{
		return fliped;
	}

	/**
	 * Like setOpened, this sets the flag without flipping the flipper.
	 */
	public void setFliped(boolean fliped)
	{
		this.fliped = fliped;
	}

	public boolean isSoon() {
		return soon;
	}

	public void setSoon(boolean soon) {
		this.soon = soon;
	}
}
