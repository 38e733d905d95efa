/*
 * Shows a looping frame animation as a progress indicator. startAnimation makes the view visible
 * and starts a background thread that posts an empty message every 100 ms. The Handler receives
 * each message on the thread that built the view and swaps each image holder to its next drawable,
 * status_1 through status_18. dismiss sets the shared stopped flag and hides the view, which ends
 * the loop at its next check. Detaching from the window clears animationThread so the loop exits,
 * and reattaching restarts it unless stopped is set.
 */
package com.ixrelor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnefen.android.orlandomyway.R;

import java.util.ArrayList;

public class McwProgressBar extends LinearLayout implements Runnable {

    private Context context;
    private ArrayList<ImageView> imageHolders;
    private ArrayList<String> images;
    /**
     * Both fields are volatile because the UI thread writes them and the animation loop reads
     * them.
     */
    private volatile boolean stopped = true;
    private volatile Thread animationThread;

    public McwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        prepareLayout();
    }

    public McwProgressBar(Context context) {
        super(context);
        this.context = context;
        prepareLayout();
    }

    public void dismiss() {
        stopped = true;
        this.setVisibility(GONE);
    }

    private void prepareLayout() {
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = infalInflater.inflate(R.layout.mcwprogressbar, null);
        this.addView(view);

        imageHolders = new ArrayList<ImageView>();
        imageHolders.add((ImageView) view.findViewById(R.id.imgOne));

        // Each name is turned into a drawable id only when its frame is shown, so every entry must
        // match a drawable resource name in this package.
        images = new ArrayList<String>();
        images.add("status_1");
        images.add("status_2");
        images.add("status_3");
        images.add("status_4");
        images.add("status_5");
        images.add("status_6");
        images.add("status_7");
        images.add("status_8");
        images.add("status_9");
        images.add("status_10");
        images.add("status_11");
        images.add("status_12");
        images.add("status_13");
        images.add("status_14");
        images.add("status_15");
        images.add("status_16");
        images.add("status_17");
        images.add("status_18");
    }

    public void startAnimation() {
        this.setVisibility(VISIBLE);
        stopped = false;
        // Calling this while a loop is running replaces animationThread, so the older loop no
        // longer matches the current thread and exits, leaving one loop running.
        animationThread = new Thread(this, "Progress");
        animationThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!stopped && animationThread == null) {
            animationThread = new Thread(this, "Progress");
            animationThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the reference makes run() exit, since animationThread no longer equals its
        // thread. stopped is left unchanged, so onAttachedToWindow can start a new thread.
        animationThread = null;
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    // Advances each image holder to the next frame, wrapping after the last one
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            for (ImageView imageView : imageHolders) {
                // Each holder's tag must hold a whole-number string, or parseInt throws. For
                // example, tag "5" becomes "6" and shows images.get(5), status_6, while "18" wraps
                // to "1" and shows status_1.
                int currentImage = Integer.parseInt(imageView.getTag()
                        .toString());
                if (currentImage < images.size()) {
                    currentImage = currentImage + 1;
                } else {
                    currentImage = 1;
                }
                imageView.setTag(currentImage + "");
                imageView.setImageResource(getResources().getIdentifier(
                        images.get(currentImage - 1), "drawable",
                        context.getPackageName()));
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void run() {
        Thread current = Thread.currentThread();
        while (!stopped && animationThread == current) {
            try {
                // About ten frames a second. An interrupt does not end the loop; only stopped
                // or a newer animation thread does.
                Thread.sleep(100);
                handler.sendEmptyMessage(0);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
