/*
 * Shows a review's visit name and text with an OK button, plus a delete button when the signed-in
 * user wrote the review. Deleting calls the rating API and, on success, tells the target fragment
 * to drop the review by its id.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.weldaza.fma.domain.Review;
import com.weldaza.foylife.R;

import app.api.request.ApiManager;
import app.session.SessionManager;

public class ReviewDetailsDialog extends DialogFragment {

    public interface ReviewDetailsListener {
        void addReview(Review review);

        void removeReview(long id);
    }

    /**
     * The review is held only in this field, which newInstance sets.
     */
    private Review review;

    public static ReviewDetailsDialog newInstance(Review review) {
        ReviewDetailsDialog dialog = new ReviewDetailsDialog();
        dialog.review = review;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(review.getVisitName())
                .setMessage(review.getReviewText())
                .setPositiveButton(android.R.string.ok, null);
        // The target fragment is cast when the dialog is built, so it must implement
        // ReviewDetailsListener. Nothing is done when the cancel call reports an error.
        final ReviewDetailsListener listener = (ReviewDetailsListener) getTargetFragment();
        // The delete button appears only for the review's own client, compared by id, and is left
        // out when no user is signed in.
        if (SessionManager.getCurrentUser() != null && review.getClient().getId() == SessionManager.getCurrentUser().getId()) {
            builder.setNeutralButton(R.string.review_delete, (dialog, which) -> ApiManager.getInstance().getRatingApi()
                    .cancelRating(review.getId(), ok -> listener.removeReview(review.getId()), error -> { }));
        }
        return builder.create();
    }
}
