/*
 * Asks the server whether a visit can be cancelled and reports the returned model to a listener,
 * with one request in flight at a time. cancelVisit cancels any earlier request, sets the
 * cancelling flag while the new one runs, and clears it on response or error. A visit ID of 0
 * skips the network and reports a locally built cancellable result. onCleared cancels a pending
 * request and drops the listener, so late results are ignored.
 */
package com.weldaza.fma.domain.view;

import androidx.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galrelor.android.util.api.request.ApiRequest;
import com.galrelor.domain.VisitCancelStatus;
import com.galrelor.domain.apiModels.VisitCancelModel;

import app.api.request.ApiManager;

public class VisitCancelPresenter extends BasePresenter2 {
  /**
   * True from the start of a request until its response, its error or onCleared; read through
   * isCancelling.
   */
  private boolean cancelling = false;
  private ApiRequest<VisitCancelModel> cancelRequest;

  public interface VisitCancelListener {
    void onVisitCancelled(VisitCancelModel result);

    void onVisitCancelError(Exception error);
  }

  private VisitCancelListener listener;

  public void setListener(final VisitCancelListener listener) {
    this.listener = listener;
  }

  @Override
  public void onCleared() {
    super.onCleared();
    if (cancelRequest != null) {
      cancelRequest.cancel();
      setCancelling(false);
      cancelRequest = null;
    }
    this.listener = null;
  }

  public VisitCancelListener getListener() {
    return listener;
  }

  public boolean isCancelling() {
    return cancelling;
  }

  public void setCancelling(boolean cancelling) {
    this.cancelling = cancelling;
  }

  public void cancelVisit(final long visitId, final int siteId) {
    if (cancelRequest != null) {
      cancelRequest.cancel();
    }

    if (visitId == 0) {
      // without a visit ID, the visit is reported as cancellable
      if (getListener() != null) {
        final VisitCancelModel result = new VisitCancelModel();
        // The status is stored as the enum's ordinal because isCancellable is an int field.
        result.isCancellable = VisitCancelStatus.CANCELLABLE.ordinal();
        getListener().onVisitCancelled(result);
      }
    } else {
      setCancelling(true);
      // The site ID is sent as a string, and the request is kept so that a later call or onCleared
      // can cancel it.
      cancelRequest = ApiManager.getInstance().getApiSession().getVisitCancelModel(String.valueOf(siteId), visitId,
              new Response.Listener<VisitCancelModel>() {
                @Override
                public void onResponse(@NonNull VisitCancelModel result) {
                  setCancelling(false);
                  if (getListener() != null) {
                    getListener().onVisitCancelled(result);
                  }
                }
              },
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(@NonNull VolleyError error) {
                  setCancelling(false);
                  if (getListener() != null) {
                    getListener().onVisitCancelError(error);
                  }
                }
              });
    }
  }
}
