/*
 * Displays reviews in a RecyclerView, with an optional progress row at the end while more reviews
 * load. One list backs every row, and a null entry in it stands for the progress row.
 * getItemViewType maps that null entry to type 0 and real reviews to type 1, and
 * onCreateViewHolder inflates a matching holder for each type. Each mutator changes the list first
 * and then sends the matching fine-grained notify call so the RecyclerView can animate the change.
 * The click callback is handed to each ReviewViewHolder when it is created, so it should be set
 * before rows are first laid out.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.weldaza.fma.domain.Review;
import com.weldaza.fma.feature.profile.presentation.schedule.RaterNameFormatterKt;
import com.weldaza.fma.feature.profile.presentation.schedule.StaffNameFormatterKt;
import com.weldaza.fma.imaging.ImageLoader;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.views.widgets.StarBar;
import com.weldaza.foylife.R;
import com.galrelor.contracts.interfaces.TaskCallback;

import java.util.ArrayList;
import java.util.List;

import shared.common.core.util.time.DateFormatter;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Defaults to true, so staff names are shown when no gym settings are passed to the
     * constructor.
     */
    private boolean instructorNameAvailable = true;
    /**
     * Guards the placeholder so that repeated setLoadingMore(true) calls append only one null
     * entry.
     */
    private boolean loadingMore = false;

    /**
     * Rows in display order; while loadingMore is true the last entry is null.
     */
    private List<Review> reviews = new ArrayList<>();
    private Context context;
    private TaskCallback<Review> itemClickCallback;

    public ReviewAdapter(Context context, GymSettings gymSettings) {
        this.context = context;
        if (gymSettings != null) {
            instructorNameAvailable = gymSettings.isInstructorNameAvailable();
        }
    }

    public void addReviews(List<Review> reviews) {
        // Captured before addAll so the inserted range starts at the old end, e.g. 5 existing and
        // 3 new reviews notify positions 5 to 7.
        int offset = this.reviews.size();
        this.reviews.addAll(reviews);
        notifyItemRangeInserted(offset, reviews.size());
    }

    public void setReviews(List<Review> reviews) {
        this.reviews.clear();
        this.reviews.addAll(reviews);
        // A full refresh, since every position may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // a null entry is the loading-more placeholder
        if (reviews.get(position) == null) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are chosen by type in onCreateViewHolder, so any holder that is not a review row
        // is the progress holder for a null entry.
        if (holder instanceof ReviewViewHolder) {
            Review review = reviews.get(position);
            ((ReviewViewHolder) holder).bind(context, review, instructorNameAvailable);
        } else {
            ((ProgressViewHolder) holder).setLoading(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_review_row, parent, false);
            // The callback is read at this point, so holders created before setItemClickCallback
            // keep the value that was current then.
            return new ReviewViewHolder(view, itemClickCallback);
        } else {
            View progressBar = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_progress_item, parent, false);
            return new ProgressViewHolder(progressBar);
        }
    }

    /**
     * Acts only on a change of state. On stop, the last entry is removed only if it is the null
     * placeholder. After the removal, reviews.size() equals the placeholder's former index, e.g. 6
     * entries shrink to 5 and position 5 is notified.
     */
    public void setLoadingMore(boolean loading) {
        if (loading && !loadingMore) {
            loadingMore = true;
            reviews.add(null);
            notifyItemInserted(reviews.size() - 1);
        } else if (!loading && loadingMore) {
            loadingMore = false;

            if (reviews.get(reviews.size() - 1) == null) {
                reviews.remove(reviews.size() - 1);
                notifyItemRemoved(reviews.size());
            }
        }
    }


    /**
     * Linear scan that returns the first position whose id matches, or -1 when none does;
     * removeReview and updateReview rely on -1 to skip unknown ids.
     */
    public int indexOfReview(long reviewId) {
        for (int i = 0; i < reviews.size(); i++) {
            if (reviews.get(i).getId() == reviewId) {
                return i;
            }
        }
        return -1;
    }

    public void removeReview(long reviewId) {
        int index = indexOfReview(reviewId);
        if (index >= 0) {
            reviews.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void updateReview(Review review) {
        int index = indexOfReview(review.getId());
        if (index >= 0) {
            reviews.set(index, review);
            notifyItemChanged(index);
        }
    }

    public void setItemClickCallback(TaskCallback<Review> callback) {
        this.itemClickCallback = callback;
    }


    /**
     * Caches the row's child views once. bind stores the current review, so the click listener,
     * set up once, reports the review the recycled holder is showing now.
     */
    public static class ReviewViewHolder extends RecyclerView.ViewHolder {
        private Review review;
        private ImageView userImage;
        private StarBar ratingBar;
        private TextView raterName;
        private TextView visitName;
        private TextView visitStaff;
        private TextView reviewText;
        private TextView visitDate;

        public ReviewViewHolder(View view, final TaskCallback<Review> itemClickCallback) {
            super(view);
            userImage = view.findViewById(R.id.rating_row_user_image);
            ratingBar = view.findViewById(R.id.rating_row_rating_bar);
            raterName = view.findViewById(R.id.rating_row_rater_name);
            visitName = view.findViewById(R.id.rating_row_visit_name);
            visitStaff = view.findViewById(R.id.rating_row_visit_staff);
            reviewText = view.findViewById(R.id.rating_row_review_text);
            visitDate = view.findViewById(R.id.rating_row_visit_date);

            // Reads the review field at click time rather than capturing one at construction.
            view.setOnClickListener(v -> itemClickCallback.onTaskComplete(review));
        }

        public void bind(Context context, Review review, boolean instructorNameAvailable) {
            this.review = review;
            ratingBar.setStarRating(review.getRating());
            raterName.setText(context.getString(R.string.rating_by, RaterNameFormatterKt.fullName(review.getClient())));
            visitName.setText(review.getVisitName());
            String staffName = StaffNameFormatterKt.fullName(review.getStaff());
            // The staff line appears only when a staff name exists and the gym allows instructor
            // names. Otherwise it is cleared, so a recycled row does not keep an old name.
            if (!TextUtils.isEmpty(staffName) && instructorNameAvailable) {
                visitStaff.setText(context.getString(R.string.visit_with, staffName));
            } else {
                visitStaff.setText("");
            }

            // Empty or null text clears the view for the same recycling reason; otherwise
            // surrounding whitespace is trimmed.
            if (!TextUtils.isEmpty(review.getReviewText())) {
                reviewText.setText(review.getReviewText().trim());
            } else {
                reviewText.setText("");
            }

            // Loads the client's profile image, shows a solid placeholder colour until it arrives,
            // and cross-fades it in.
            ImageLoader.with(context).load(review.getClient().getProfileImageUrl())
                    .placeholderColor(context, R.color.menuPrimaryText)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(userImage);

            visitDate.setText(DateFormatter.format(review.getCreatedDate()));
        }

    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressbar);
        }

        public void setLoading(boolean loading) {
            // Switches the bar to indeterminate mode so it animates without a known progress
            // value.
            progressBar.setIndeterminate(loading);
        }
    }
}
