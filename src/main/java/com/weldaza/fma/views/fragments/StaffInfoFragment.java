package com.weldaza.fma.views.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.weldaza.fma.imaging.ImageLoader;
import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.foylife.R;
import com.galrelor.domain.Staff;

public class StaffInfoFragment extends BaseFragment {

    protected Animator runningAnimator;

    private Staff staff;
    private ImageView instructorPic;
    private TextView instructorName;
    private TextView staffDescription;
    ImageView expandedImage;
    private View container;

    private void loadStaffInfo() {
        String imgUrl = staff.getImageUrl();
        ImageLoader.with(instructorPic.getContext())
                .load(imgUrl)
                .placeholderColor(instructorPic.getContext(), R.color.classDetailTextColor)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object pic, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                instructorPic.setOnClickListener(v -> animateExpandFrom(instructorPic, instructorPic.getDrawable()));
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        }
                )
                .into(instructorPic);
        instructorName.setText(Html.fromHtml(staff.getName()));
        staffDescription.setText(staff.getFormattedBio());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            staff = (Staff) args.getParcelable("ScheduleStaffInfo.ARGS_STAFF_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View backgroundViewLayout = inflater.inflate(R.layout.fragment_schedule_staff_info, container, false);

        instructorPic = backgroundViewLayout.findViewById(R.id.instructor_pic);
        instructorName = backgroundViewLayout.findViewById(R.id.class_instructor);
        staffDescription = backgroundViewLayout.findViewById(R.id.staff_description);
        expandedImage = backgroundViewLayout.findViewById(R.id.expanded_image);

        this.container = backgroundViewLayout.findViewById(R.id.container);
        View classDetailBackground = backgroundViewLayout.findViewById(R.id.classDetailBackground);
        classDetailBackground.setBackgroundDrawable(new ColorDrawable(ColorUtils2
                .withAlpha(ContextCompat.getColor(getActivity(), R.color.classDetailTextBackground),
                        0.8f)));

        return backgroundViewLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadStaffInfo();
    }

    /**
     * "Zooms" in a thumbnail view by assigning the image to a hidden "zoomed-in"
     * image view and animating its bounds to fit the container area. More
     * specifically:
     * <p>
     * <ol>
     * <li>Assign the image to the hidden "zoomed-in" (expanded) image view.</li>
     * <li>Calculate the starting and ending bounds for the expanded view.</li>
     * <li>Animate each of four positioning/sizing properties (X, Y, SCALE_X, SCALE_Y)
     * simultaneously, from the starting bounds to the ending bounds.</li>
     * <li>Zoom back out by running the reverse animation on click.</li>
     * </ol>
     *
     * @param thumbView      The thumbnail view to zoom in.
     * @param zoomedInImage  The drawable to show in the expanded image view.
     */
    private void animateExpandFrom(final View thumbView, Drawable zoomedInImage) {
        // If there's an animation in progress, cancel it immediately and proceed with this one.
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }

        // Load the "zoomed-in" image.
        expandedImage.setImageDrawable(zoomedInImage);
        expandedImage.setBackgroundColor(0xBB000000);

        // Calculate the starting and ending bounds for the zoomed-in image. This step
        // involves lots of math.
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        thumbView.getGlobalVisibleRect(startBounds);
        container.getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Adjust the start bounds to be the same aspect ratio as the final bounds using the
        // "center crop" technique. This prevents undesirable stretching during the animation.
        // Also calculate the start scaling factor (the end scaling factor is always 1.0).
        float startScale;
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // Hide the thumbnail and show the zoomed-in view. When the animation begins,
        // it will position the zoomed-in view in the place of the thumbnail.
        ViewCompat.setAlpha(thumbView, 0f);
        expandedImage.setVisibility(View.VISIBLE);

        // Set the pivot point for SCALE_X and SCALE_Y transformations to the top-left corner of
        // the zoomed-in view (the default is the center of the view).
        try {
            expandedImage.setPivotX(0f);
            expandedImage.setPivotY(0f);
        } catch (NoSuchMethodError e){
            // Pivot setters may be unavailable; silently ignore this error
        }

        // Construct and run the parallel animation of the four translation and scale properties
        // (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(expandedImage, "x",
                startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedImage, "y",
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedImage, "scaleX",
                        startScale, 1f))
                .with(ObjectAnimator.ofFloat(expandedImage,
                        "scaleY", startScale, 1f));
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runningAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                runningAnimator = null;
            }
        });
        set.start();
        runningAnimator = set;

        // Upon clicking the zoomed-in image, it should zoom back down to the original bounds
        // and show the thumbnail instead of the expanded image.
        expandedImage.setOnClickListener(view -> {
            if (runningAnimator != null) {
                runningAnimator.cancel();
            }
            ObjectAnimator imageAnim = ObjectAnimator.ofFloat(expandedImage, "x", finalBounds.left, startBounds.left);
            ObjectAnimator imageAnim2 = ObjectAnimator.ofFloat(expandedImage,
                    "y", finalBounds.top, startBounds.top);
            ObjectAnimator imageAnim3 = ObjectAnimator.ofFloat(expandedImage,
                    "scaleX", 1f, startScale);
            ObjectAnimator imageAnim4 =ObjectAnimator.ofFloat(expandedImage,
                    "scaleY", 1f, startScale);

            // Animate the four positioning/sizing properties in parallel,
            // back to their original values.

            AnimatorSet set1 = new AnimatorSet();
            set1.play(imageAnim)
                    .with(imageAnim2)
                    .with(imageAnim3)
                    .with(imageAnim4);
            set1.setDuration(200);
            set1.setInterpolator(new DecelerateInterpolator());

            set1.addListener(new FadeOutListener(this, thumbView));

            set1.start();
            runningAnimator = set1;
        });
    }
}
