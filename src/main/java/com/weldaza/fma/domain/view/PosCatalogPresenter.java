/*
 * Drives a point-of-sale catalog screen. It loads service categories and the priced items in each,
 * builds and pages server-side catalog feeds, edits and checks out the cart, and loads regions and
 * billing data, passing each result to whichever listener is registered. Feeds are created first
 * and then polled through a RetryableTask until the server stops reporting them as pending. The
 * category cache, the current feed page with its expiry, and the accumulated item list live in
 * fields that reset() clears, so a new context needs reset() or clearItems() before the next load.
 * Each use of a listener field is null-checked, and onCleared() nulls them, so late responses are
 * dropped.
 */
package com.weldaza.fma.domain.view;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GetClientsResponse;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.enums.CatalogFeedItemPackageSortOrder;
import com.weldaza.fma.model.helpers.ServiceCategoryComparator;
import com.weldaza.fma.network.soap.tasks.ClientFetchTask;
import com.weldaza.fma.util.RequestTracker;
import com.weldaza.fma.util.StringUtils;
import com.weldaza.foylife.R;
import com.galrelor.android.api.sales.model.HttpResponseMessage;
import com.galrelor.android.api.sales.model.enums.CServiceCategoryType;
import com.galrelor.android.api.sales.model.payments.BillingInfoItem;
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.api.sales.model.payments.PaymentMethod;
import com.galrelor.android.api.sales.model.pos.AddPackageToCartRequest;
import com.galrelor.android.api.sales.model.pos.ConsumerCheckoutRequest;
import com.galrelor.android.api.sales.model.pos.ODataFilters;
import com.galrelor.android.api.sales.model.pos.cart.Cart;
import com.galrelor.android.api.sales.model.pos.cart.CartAbandonReason;
import com.galrelor.android.api.sales.model.pos.cart.CartDiscountItem;
import com.galrelor.android.api.sales.model.pos.catalog.AppointmentSearchDefinition;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogFeedResponse;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer;
import com.galrelor.android.api.sales.model.pos.odata.FilterGrouping;
import com.galrelor.android.api.sales.model.pos.odata.FilterPair;
import com.galrelor.android.api.sales.model.pos.packages.CartPackage;
import com.galrelor.android.api.sales.model.pos.packages.CatalogFeedReference;
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage;
import com.galrelor.android.util.net.RetryableTask;
import com.galrelor.android.util.api.request.ApiRequest;
import com.galrelor.domain.ClassTypeObject;
import com.galrelor.domain.Enrollment;
import com.galrelor.domain.ProgramType;
import com.galrelor.domain.ServiceCategory;
import com.galrelor.domain.WorldRegionCountry;
import com.galrelor.domain.pos.util.CartItemUtil;

import app.api.request.ApiManager;
import app.api.request.DataCache;
import app.api.sales.client.pos.PaymentApi;
import app.api.PaymentUtils;
import app.api.util.date.CalendarFormat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import timber.log.Timber;

public class PosCatalogPresenter extends BasePresenter2 {

  /**
   * Receivers for asynchronous results; each may be null, and a result aimed at a null listener is
   * discarded.
   */
  private CartStateListener cartStateListener;
  private CategoryListener categoryListener;
  private RegionListener regionListener;
  private BillingListener billingListener;
  private PaymentListener paymentListener;
  private CartListener cartListener;

  /**
   * Category cache: loadServiceCategories fills it only while it is null, and loadClassFeed and
   * loadAppointmentFeed replace it with the single pricing-options category.
   */
  private ServiceCategory[] serviceCategories;
  /**
   * Pending client lookup, kept so that a later fetchClientAccount call can cancel it; set back to
   * null once the lookup finishes either way.
   */
  private ClientFetchTask accountRequest;
  /**
   * Last page returned by loadCategoryFeed. Together with expirationDate and catalogFeedId, it
   * lets the next call fetch the following page of the same feed instead of building a new one.
   */
  private CatalogFeedResponse catalogFeed;
  private Calendar expirationDate;
  private String catalogFeedId;
  // while set, cart state checks are skipped
  private boolean checkoutInProgress;

  /**
   * Items for the current category. sortAndStoreItems only appends, so pages accumulate until
   * clearItems or reset empties the list, and loadClassFeed and loadAppointmentFeed skip their
   * request while it is non-empty.
   */
  private ArrayList<CatalogItemOrPackageContainer> items = new ArrayList<>();

  /**
   * Requests a single entry of a catalog feed, retrying through the tracker while the feed is still pending
   */
  private static ApiRequest<CatalogFeedResponse> requestFeedPage(
          final RetryableTask tracker,
          final int siteId,
          final String catalogFeedId,
          final Response.Listener<CatalogFeedResponse> responseListener,
          final Response.ErrorListener errorListener) {
    // Asks for skip 1, take 1, using the same skip-then-count argument order that loadCategoryFeed
    // uses; the caller only reads the total count from the response.
    return PaymentApi.getCatalogFeedPage(
            siteId,
            catalogFeedId,
            1,
            1,
            new Response.Listener<CatalogFeedResponse>() {
              @Override
              public void onResponse(@NonNull CatalogFeedResponse response) {
                // A pending response is not passed on; the tracker's retry() is called instead, so
                // only a non-pending response ever reaches responseListener.
                if (response.requestPending()) {
                  tracker.retry();
                } else {
                  responseListener.onResponse(response);
                }
              }
            },
            errorListener
    );
  }

  /**
   * Requests the first page of a catalog feed, retrying through the tracker while the feed is still pending
   *
   * @param tracker          - retried if the response indicates a pending operation
   * @param siteId           - site ID
   * @param catalogFeedId    - catalog feed ID
   * @param responseListener - listener for success.
   * @param errorListener    - listener for failure.
   * @return - a reference to the current request
   */
  private static ApiRequest<CatalogFeedResponse> requestFeedPages(
          final RetryableTask tracker,
          final int siteId,
          final String catalogFeedId,
          final Response.Listener<CatalogFeedResponse> responseListener,
          final Response.ErrorListener errorListener) {
    // Asks for skip 0, take 50, the same page size that loadCategoryFeed uses when it continues a
    // feed.
    return PaymentApi.getCatalogFeedPage(
            siteId,
            catalogFeedId,
            0,
            50,
            new Response.Listener<CatalogFeedResponse>() {
              @Override
              public void onResponse(@NonNull CatalogFeedResponse response) {
                if (response.requestPending()) {
                  tracker.retry();
                } else {
                  responseListener.onResponse(response);
                }
              }
            },
            errorListener
    );
  }

  /**
   * 42096 is the ID that loadCategoryFeed checks to swap the ServiceCategoryId filter for the
   * contract-package filter.
   */
  public static ServiceCategory createAutopayCategory() {
    return new ServiceCategory(42096, Application.requireInstance().getString(R.string.pos_autopay_category), ProgramType.OTHER);
  }

  /**
   * Makes sure a client record is stored before the cart is reported ready. Any earlier lookup is
   * cancelled, and a lookup runs only when PreferenceStore holds no client. onCartStateReady then
   * fires in all three outcomes: already cached, fetched, or failed.
   */
  private void fetchClientAccount() {
    final PreferenceStore credentialsManager = Application.requireInstance().getCredentialsManager();
    if (accountRequest != null) {
      accountRequest.cancel();
    }
    if (credentialsManager.getClient() == null) {
      accountRequest = new ClientFetchTask(new Response.ErrorListener() {
        @Override
        public void onErrorResponse(@NonNull VolleyError error) {
          // Cleared on both paths so the next call does not cancel a finished task; a failed
          // lookup still reports the cart as ready.
          accountRequest = null;
          if (cartStateListener != null) {
            cartStateListener.onCartStateReady();
          }
        }
      }, new Response.Listener<GetClientsResponse>() {
        @Override
        public void onResponse(@NonNull GetClientsResponse response) {
          accountRequest = null;
          credentialsManager.setClient(response.getClient());
          if (cartStateListener != null) {
            cartStateListener.onCartStateReady();
          }
        }
      }, false, false);
      accountRequest.execute();
    } else {
      if (cartStateListener != null) {
        cartStateListener.onCartStateReady();
      }
    }
  }

  /**
   * Polls the server cart after checkout and turns its state into listener calls. The Handler is
   * created on the calling thread, so that thread needs a Looper. A state not listed in the switch
   * produces no callback.
   */
  private void checkCartState() {
    if (checkoutInProgress) {
      return;
    }
    // Integer.valueOf throws NumberFormatException when the stored site ID is not numeric; unlike
    // StringUtils.parseIntOrZero used elsewhere here, nothing falls back to 0.
    final int siteId = Integer.valueOf(
            Application.requireInstance().getCredentialsManager().getContact().getSiteid());
    PaymentApi.getCart(
            siteId,
            new Response.Listener<Cart>() {
              @Override
              public void onResponse(@NonNull Cart cart) {
                if (cart != null) {
                  Timber.d("State of cart: %s (%d)", cart.getState().name(), cart.getState().ordinal());
                  switch (cart.getState()) {

                    // OrderCreated and Locked count as transitional: the cart is polled again
                    // every 500 ms with no attempt limit, until the state changes or a request
                    // fails.
                    case OrderCreated:
                    case Locked: {
                      // check again after half a second
                      new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                          checkCartState();
                        }
                      }, 500);
                      break;
                    }

                    // These states end the flow through fetchClientAccount, which reports
                    // onCartStateReady on each of its paths.
                    case Creating:
                    case Created:
                    case Finalized: {
                      fetchClientAccount();
                      break;
                    }

                    // These states are reported as errors, with the state name in the message.
                    case OrderProcessingFailed:
                    case Active:
                    case Abandoned: {
                      if (cartStateListener != null) {
                        cartStateListener.onCartStateError(new VolleyError("Cart state: " + cart.getState().toString()));
                      }
                      break;
                    }
                  }
                } else {
                  if (cartStateListener != null) {
                    cartStateListener.onCartStateError(new VolleyError("Null cart returned"));
                  }
                }
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(@NonNull VolleyError error) {
                if (cartStateListener != null) {
                  cartStateListener.onCartStateError(error);
                }
              }
            }
    );
  }

  /**
   * Requests the payment method for a contract catalog item
   *
   * @param catalogItemId - the contract catalog item ID
   */
  public void addContractItem(final String catalogItemId) {
    final int siteId = Integer.valueOf(
            Application.requireInstance().getCredentialsManager().getContact().getSiteid());
    PaymentApi.getGiftCardMethod(
            catalogItemId,
            siteId,
            new Response.Listener<PaymentMethod>() {
              @Override
              public void onResponse(@NonNull PaymentMethod paymentMethod) {
                if (paymentListener != null) {
                  paymentListener.onPaymentMethodReady(paymentMethod, catalogItemId);
                }
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(@NonNull VolleyError error) {
                if (paymentListener != null) {
                  paymentListener.onPaymentError(error);
                }
              }
            }

    );
  }

  /**
   * Checks out the cart, then checks the cart state
   */
  public void submitCheckout() {
    final PreferenceStore credentialsManager = Application.requireInstance().getCredentialsManager();
    final int siteID = Integer.valueOf(credentialsManager.getContact().getSiteid());
    final int masterLocationId = credentialsManager.getMasterLocationId();
    // A master location ID of 0 means none, so the request body is sent as null instead of a
    // ConsumerCheckoutRequest.
    PaymentApi.checkoutCart(siteID, masterLocationId == 0 ? null : new ConsumerCheckoutRequest(masterLocationId),
            result -> {
              // Cleared before polling, because checkCartState returns at once while this flag is
              // set.
              checkoutInProgress = false;
              // check the cart state after half a second
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  checkCartState();
                }
              }, 500);
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(@NonNull VolleyError error) {
                if (cartStateListener != null) {
                  cartStateListener.onCartStateError(error);
                }
              }
            }
    );
  }

  /**
   * Fetches the cart once and hands it to cartListener without looking at its state;
   * checkCartState is the variant that polls and reacts to the state.
   */
  public void loadCart() {
    final int siteId = Integer.valueOf(
            Application.requireInstance().getCredentialsManager().getContact().getSiteid());

    PaymentApi.getCart(
            siteId,
            new Response.Listener<Cart>() {
              @Override
              public void onResponse(@NonNull Cart cart) {
                if (cartListener != null) {
                  cartListener.onCartLoaded(cart);
                }
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(@NonNull VolleyError error) {
                if (cartListener != null) {
                  cartListener.onCartError(error);
                }
              }
            }
    );
  }

  public ServiceCategory[] getServiceCategories() {
    return serviceCategories;
  }

  public CategoryListener getCategoryListener() {
    return categoryListener;
  }

  /**
   * Returns the cached categories at once when present. Otherwise it chains two requests, the
   * category list and then a contract-package feed, and caches the result only after both succeed.
   * A failure in either goes to the same onFailure handler and leaves the cache null, so the next
   * call tries again.
   */
  public void loadServiceCategories() {
    if (serviceCategories == null) {
      final String siteId = Application.requireInstance().getCredentialsManager().getContact().getSiteid();
      final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(@NonNull VolleyError error) {
          if (getCategoryListener() != null) {
            getCategoryListener().onFailure(error);
          }
        }
      };
      ApiManager.getInstance().getSchedulingApi().getServiceCategories(
              siteId,
              new Response.Listener<ServiceCategory[]>() {
                @Override
                public void onResponse(@NonNull final ServiceCategory[] categories) {
                  // Copied into an ArrayList because Arrays.asList is fixed-size and the autopay
                  // category may be appended.
                  final ArrayList<ServiceCategory> list = new ArrayList<>(Arrays.asList(
                          filterCategories(categories)));
                  fetchPackageFeed(siteId, new Response.Listener<CatalogFeedResponse>() {
                    @Override
                    public void onResponse(@NonNull CatalogFeedResponse response) {
                      // add auto-pay only if at least one package/contract is available
                      if (response.getCount() > 0) {
                        // Appended after filterCategories has already sorted the list, so autopay
                        // always ends up last.
                        list.add(createAutopayCategory());
                      }
                      serviceCategories = list.toArray(new ServiceCategory[list.size()]);
                      if (getCategoryListener() != null) {
                        getCategoryListener().onCategoriesLoaded(serviceCategories);
                      }
                    }
                  }, errorListener);
                }
              },
              errorListener
      );
    } else {
      if (getCategoryListener() != null) {
        getCategoryListener().onCategoriesLoaded(serviceCategories);
      }
    }
  }

  /**
   * Drops media categories and, if a category ID filter is configured, categories not in it; sorts the rest
   *
   * @param sourceList - categories to filter.
   */
  private ServiceCategory[] filterCategories(final ServiceCategory[] sourceList) {
    // Example: with the filter {"3", "x"}, only category 3 survives (if it is not media) and "x"
    // is logged and ignored. With a null or empty filter, every non-media category is kept.
    final String[] categoryFilter = Application.requireInstance().getCredentialsManager().getGymInfo().getSettings().getServiceCategoriesIdsFilter();
    List<ServiceCategory> result = new ArrayList<>();
    for (ServiceCategory category : sourceList) {
      final boolean isMedia = category.getType() == ProgramType.MEDIA;
      boolean include = true;
      // the filter lists the allowed category IDs
      if (categoryFilter != null && categoryFilter.length > 0) {
        // Once a filter is present, a category is excluded unless some parsable entry equals its
        // ID; the loop keeps scanning after a match.
        include = false;
        for (String id : categoryFilter) {
          try {
            int allowedId = Integer.valueOf(id);
            if (category.getId() == allowedId) {
              include = true;
            }
          } catch (NumberFormatException e) {
            // An unparsable entry is logged and skipped, and never counts as a match.
            Timber.e(e);
          }
        }
      }
      if (include && !isMedia) {
        result.add(category);
      }
    }
    // Sorted here, before the caller appends the autopay category.
    Collections.sort(result, new ServiceCategoryComparator());
    return result.toArray(new ServiceCategory[result.size()]);
  }

  public void clearItems() {
    items.clear();
  }

  /**
   * Drops all cached state so that the next load fetches a new category list and builds a new
   * catalog feed instead of paging the old one.
   */
  public void reset() {
    serviceCategories = null;
    clearItems();
    catalogFeed = null;
    expirationDate = null;
    catalogFeedId = null;
  }

  /**
   * Abandons the current cart
   */
  public void abandonCart() {
    final int siteId = Integer.valueOf(
            Application.requireInstance().getCredentialsManager().getContact().getSiteid());
    // No listeners are passed, so neither success nor failure of the abandon is reported.
    PaymentApi.abandonCart(siteId, new CartAbandonReason(), null, null);
  }

  public void loadRegions() {
    DataCache.getInstance().getCountries(new Response.Listener<List<WorldRegionCountry>>() {
      @Override
      public void onResponse(@NonNull List<WorldRegionCountry> list) {
        if (regionListener != null) {
          // Index of the studio's own country in the list, passed along so the listener can
          // preselect it.
          int selectedIdx = DataCache.findStudioCountryIndex(list);
          regionListener.onRegionsLoaded(list, selectedIdx);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(@NonNull VolleyError error) {
        if (regionListener != null) {
          regionListener.onRegionsError(error);
        }
      }
    });
  }

  /**
   * ID 0 is filtered by loadCategoryFeed as an ordinary ServiceCategoryId; loadClassFeed and
   * loadAppointmentFeed use this category as their only entry.
   */
  public ServiceCategory createPricingOptionsCategory() {
    return new ServiceCategory(0,
            Application.requireInstance().getString(R.string.profile_myaccount_pricing_options),
            ProgramType.OTHER);
  }

  /**
   * Two chained requests: the payment configuration, then the user's saved billing items, which
   * are merged into the configuration before it reaches the listener. A failure at either step
   * goes to onBillingError, and the second request is made only if the first succeeds.
   */
  public void loadBillingConfiguration() {
    final int siteID = Integer.valueOf(
            Application.requireInstance().getCredentialsManager().getContact().getSiteid());
    // retrieve billing configuration
    PaymentUtils.fetchPaymentConfiguration(siteID, new Response.Listener<PaymentConfiguration>() {
      @Override
      public void onResponse(@NonNull final PaymentConfiguration paymentConfiguration) {
        // get the list of saved billing info items
        ApiManager.getInstance().getUserApi().getBillingInfoItems(
                new Response.Listener<BillingInfoItem[]>() {
                  @Override
                  public void onResponse(@NonNull BillingInfoItem[] billingInfoItems) {
                    // update the config with the client's saved billing info items
                    paymentConfiguration.assignBillingInfoItemIds(billingInfoItems);
                    if (billingListener != null) {
                      billingListener.onBillingConfigLoaded(paymentConfiguration);
                    }
                  }
                },
                new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(@NonNull VolleyError error) {
                    if (billingListener != null) {
                      billingListener.onBillingError(error);
                    }
                  }
                }
        );
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(@NonNull VolleyError error) {
        if (billingListener != null) {
          billingListener.onBillingError(error);
        }
      }
    });
  }

  public void setContractListener(ContractListener contractListener) {
  }

  public void setPaymentListener(PaymentListener paymentListener) {
    this.paymentListener = paymentListener;
  }

  public void setItemListener(ItemListener itemListener) {
  }

  /**
   * Unregisters every listener so that responses arriving after the presenter is cleared are
   * dropped by the null checks.
   */
  @Override
  public void onCleared() {
    super.onCleared();
    setContractListener(null);
    setPaymentListener(null);
    setItemListener(null);
    setCategoryListener(null);
    setFeedListener(null);
    setCartStateListener(null);
    setRegionListener(null);
    setBillingListener(null);
    setAppointmentListener(null);
    setCartListener(null);
  }

  public void setCategoryListener(CategoryListener categoryListener) {
    this.categoryListener = categoryListener;
  }

  public void setCartStateListener(CartStateListener cartStateListener) {
    this.cartStateListener = cartStateListener;
  }

  public void setRegionListener(RegionListener regionListener) {
    this.regionListener = regionListener;
  }

  public void setCartListener(CartListener cartListener) {
    this.cartListener = cartListener;
  }

  public void setBillingListener(BillingListener billingListener) {
    this.billingListener = billingListener;
  }

  public void setFeedListener(FeedListener feedListener) {
  }

  public void setAppointmentListener(AppointmentListener appointmentListener) {
  }

  /**
   * Start time and session type are always read, so the appointment must have them; end, staff and
   * location are set only when present.
   */
  private AppointmentSearchDefinition buildAppointmentSearch(final Appointment appointment) {
    final AppointmentSearchDefinition appointmentSearchDefinition = new AppointmentSearchDefinition();
    appointmentSearchDefinition.setStart(CalendarFormat.toApiDate(appointment.getStartDateTime()));
    if (appointment.getEndDateTime() != null) {
      appointmentSearchDefinition.setEnd(CalendarFormat.toApiDate(appointment.getEndDateTime()));
    }
    if (appointment.getStaff() != null) {
      appointmentSearchDefinition.setStaffId(appointment.getStaff().getId());
    }
    if (appointment.getLocation() != null) {
      appointmentSearchDefinition.setLocationId(appointment.getLocation().getId());
    }
    appointmentSearchDefinition.setSessionTypeId(appointment.getSessionType().getId());
    return appointmentSearchDefinition;
  }

  /**
   * Adds by catalog item ID. Failures go to onAddItemError, which is kept apart from the
   * onCartError used by the other cart edits.
   */
  public void addItemToCart(final String catalogItemId) {
    final int siteId = Integer.valueOf(
            Application.requireInstance().getCredentialsManager().getContact().getSiteid());
    // add the item to the cart
    PaymentApi.addItemToCart(
            siteId,
            catalogItemId,
            item -> {
              if (cartListener != null) {
                cartListener.onCartUpdated();
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(@NonNull VolleyError error) {
                if (cartListener != null) {
                  cartListener.onAddItemError(error);
                }
              }
            }

    );
  }

  /**
   * Builds a feed of contract packages for the site and selected location, then polls its
   * one-entry page until it is ready; loadServiceCategories uses the result only for its count.
   * The returned filters are the ones sent with createCatalogFeed.
   */
  @NonNull
  private ODataFilters fetchPackageFeed(final String siteID, final Response.Listener<CatalogFeedResponse> listener, final Response.ErrorListener errorListener) {
    ODataFilters odataFilters = new ODataFilters();
    odataFilters.addOrSet(new FilterGrouping(ODataFilters.Operator.AND)
            .add(new FilterPair("ItemType", ODataFilters.FilterType.EQ, "Package"))
            .add(new FilterPair("HasContract", ODataFilters.FilterType.EQ, true))
    );
    // A location ID of 0 is treated like null, so no UsedAtLocationId filter is added.
    Integer locationId = Application.requireInstance().getSelectedGym().getLocationID();
    if (locationId != null && locationId == 0) {
      locationId = null;
    }
    if (locationId != null) {
      odataFilters.addOrSet(new FilterPair("UsedAtLocationId", ODataFilters.FilterType.EQ, locationId));
    }

    PaymentApi.createCatalogFeed(
            StringUtils.parseIntOrZero(siteID),
            odataFilters,
            new Response.Listener<CatalogFeedReference>() {
              @Override
              public void onResponse(@NonNull final CatalogFeedReference reference) {
                // The task captures this tracker so that a pending response can call retry() on
                // it; start() is called only after the task has been set.
                final RetryableTask tracker = new RetryableTask();
                tracker.setTask(
                        () -> requestFeedPage(
                                tracker,
                                StringUtils.parseIntOrZero(siteID),
                                reference.getCatalogFeedId(),
                                new Response.Listener<CatalogFeedResponse>() {
                                  @Override
                                  public void onResponse(@Nullable CatalogFeedResponse response) {
                                    if (response != null) {
                                      // keep the feed ID and expiry from the reference
                                      response.setCatalogFeedId(reference.getCatalogFeedId());
                                      response.setExpirationTime(reference.getExpiresIn(), 30);
                                    }
                                    listener.onResponse(response);
                                  }
                                },
                                errorListener
                        )
                );
                tracker.start();
              }
            },
            errorListener
    );
    return odataFilters;
  }

  /**
   * A null discount makes no request and reports the cart as updated at once, so callers get the
   * same callback as after a removal.
   */
  public void removeDiscount(final CartDiscountItem discountItem) {
    if (discountItem != null) {
      final int siteId = Integer.valueOf(
              Application.requireInstance().getCredentialsManager().getContact().getSiteid());

      PaymentApi.removeDiscount(
              siteId,
              discountItem.getId(),
              result -> {
                if (cartListener != null) {
                  cartListener.onCartUpdated();
                }
              },
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(@NonNull VolleyError error) {
                  if (cartListener != null) {
                    cartListener.onCartError(error);
                  }
                }
              }
      );
    } else {
      if (cartListener != null) {
        cartListener.onCartUpdated();
      }
    }
  }

  /**
   * Success is reported as onCartUpdated; failure goes to onCartError.
   */
  public void removePackage(final CartPackage cartPackage) {
    final int siteId = Integer.valueOf(
            Application.requireInstance().getCredentialsManager().getContact().getSiteid());

    PaymentApi.removePackage(
            siteId,
            cartPackage,
            result -> {
              if (cartListener != null) {
                cartListener.onCartUpdated();
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(@NonNull VolleyError error) {
                if (cartListener != null) {
                  cartListener.onCartError(error);
                }
              }
            }
    );
  }

  public void onCartUpdated2(Boolean value) {
    if (cartListener != null) {
      cartListener.onCartUpdated();
    }
  }

  /**
   * Request items in a specific category
   * @param category - the category
   */
  public void loadCategoryFeed(final ServiceCategory category) {
    // The autopay category (ID 42096) gets the same contract-package filter as fetchPackageFeed;
    // any other category is filtered by its ID. These filters are used only when a new feed is
    // requested below.
    ODataFilters odataFilters = new ODataFilters();
    if (category.getId() == 42096) {
      odataFilters.addOrSet(new FilterGrouping(ODataFilters.Operator.AND)
              .add(new FilterPair("ItemType", ODataFilters.FilterType.EQ, "Package"))
              .add(new FilterPair("HasContract", ODataFilters.FilterType.EQ, true))
      );
    } else {
      odataFilters.addOrSet(new FilterPair("ServiceCategoryId", ODataFilters.FilterType.EQ, category.getId()));
    }
    Integer locationId = Application.requireInstance().getSelectedGym().getLocationID();
    if (locationId != null && locationId == 0) {
      locationId = null;
    }
    if (locationId != null) {
      odataFilters.addOrSet(new FilterPair("UsedAtLocationId", ODataFilters.FilterType.EQ, locationId));
    }
    final String siteId = Application.requireInstance().getCredentialsManager().getContact().getSiteid();
    final Response.Listener<CatalogFeedResponse> responseListener = new Response.Listener<CatalogFeedResponse>() {
      @Override
      public void onResponse(@NonNull CatalogFeedResponse response) {
        // Stores the page so the next call can continue from its skip; the feed ID and expiry from
        // earlier pages are kept when this response lacks them.
        catalogFeed = response;
        if (response.getExpirationDate() != null) {
          expirationDate = response.getExpirationDate();
        }
        if (response.getCatalogFeedId() != null) {
          catalogFeedId = response.getCatalogFeedId();
        }
        // Passing false keeps contract packages, the only packages the autopay filter asks for,
        // along with all non-package items.
        sortAndStoreItems(CartItemUtil.getListFromCatalogFeedResponse(response), category, false);
      }
    };
    final Response.ErrorListener errorListener = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(@NonNull VolleyError error) {
        if (getCategoryListener() != null) {
          getCategoryListener().onFailure(error);
        }
      }
    };
    // A stored, unexpired feed is continued: after a page with skip 0, the next request asks for
    // skip 50, then skip 100, each taking 50 items that are appended to items. Otherwise a new
    // feed starts from skip 0. The stored feed is not tied to a category, so reset() is needed
    // before loading another one.
    if (catalogFeed != null && expirationDate.after(Calendar.getInstance())) {
      PaymentApi.getCatalogFeedPage(
              StringUtils.parseIntOrZero(siteId),
              catalogFeedId,
              catalogFeed.getSkip() + 50,
              50,
              responseListener,
              errorListener
      );
    } else {
      PaymentApi.getCatalogFeed(
              StringUtils.parseIntOrZero(siteId),
              odataFilters,
              null,
              0,
              50,
              responseListener,
              errorListener
      );
    }
  }

  /**
   * Class feed uses POS pricing requests
   *
   * @param clazz - the class to load
   * @return - true if items are already loaded
   */
  public boolean loadClassFeed(final ClassTypeObject clazz) {
    // An Enrollment gets the Enrollment type and any other class gets the Class type;
    // loadScheduleFeed relies on this by wrapping a schedule ID in an Enrollment.
    CServiceCategoryType serviceCategoryType = (clazz instanceof Enrollment) ? CServiceCategoryType.Enrollment : CServiceCategoryType.Class;
    final ServiceCategory category = createPricingOptionsCategory();
    // Replaces the category cache with the single pricing-options category, even when the request
    // is skipped.
    serviceCategories = new ServiceCategory[]{category};
    // A non-empty items list means prices are already loaded, so the method returns true without a
    // request; otherwise it starts one and returns false, and the items arrive later through
    // onCategoryItemsLoaded.
    if (items.size() == 0) {
      final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(@NonNull VolleyError error) {
          if (getCategoryListener() != null) {
            getCategoryListener().onFailure(error);
          }
        }
      };
      final int siteId = StringUtils.parseIntOrZero(Application.requireInstance().getCredentialsManager().getContact().getSiteid());
      PaymentApi.createClassCatalogFeed(
              siteId,
              clazz.getId(),
              serviceCategoryType,
              new Response.Listener<CatalogFeedReference>() {
                @Override
                public void onResponse(@NonNull final CatalogFeedReference reference) {
                  final RetryableTask tracker = new RetryableTask();
                  tracker.setTask(
                          () -> requestFeedPages(
                                  tracker,
                                  siteId,
                                  reference.getCatalogFeedId(),
                                  new Response.Listener<CatalogFeedResponse>() {
                                    @Override
                                    public void onResponse(@Nullable CatalogFeedResponse response) {
                                      if (response != null) {
                                        // keep the feed ID and expiry from the reference
                                        response.setCatalogFeedId(reference.getCatalogFeedId());
                                        response.setExpirationTime(reference.getExpiresIn(), 30);
                                      }
                                      // Passing true drops every package and keeps only
                                      // non-package items.
                                      sortAndStoreItems(CartItemUtil.getListFromCatalogFeedResponse(response), category, true);
                                    }
                                  },
                                  errorListener
                          )
                  );
                  tracker.start();

                }
              },
              errorListener
      );
    } else {
      return true;
    }
    return false;
  }

  /**
   * Schedule feed uses POS pricing requests
   *
   * @param schedule - the schedule
   */
  public void loadScheduleFeed(final ClassSchedule schedule) {
    // Only the ID is copied; the Enrollment type is what makes loadClassFeed request an Enrollment
    // feed. The returned flag is ignored.
    Enrollment e = new Enrollment();
    e.setId(schedule.getId());
    loadClassFeed(e);
  }

  /**
   * Appointment feed uses POS pricing requests
   *
   * @param appt - the appointment
   * @return - true if items are already loaded
   */
  public boolean loadAppointmentFeed(final Appointment appt) {
    // Same flow as loadClassFeed, but the feed is built from the appointment's search definition
    // instead of a class ID.
    final ServiceCategory category = createPricingOptionsCategory();
    serviceCategories = new ServiceCategory[]{category};
    if (items.size() == 0) {
      final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(@NonNull VolleyError error) {
          if (getCategoryListener() != null) {
            getCategoryListener().onFailure(error);
          }
        }
      };
      final int siteId = StringUtils.parseIntOrZero(Application.requireInstance().getCredentialsManager().getContact().getSiteid());
      PaymentApi.createAppointmentCatalogFeed(
              siteId,
              buildAppointmentSearch(appt),
              new Response.Listener<CatalogFeedReference>() {
                @Override
                public void onResponse(@NonNull final CatalogFeedReference reference) {
                  final RetryableTask tracker = new RetryableTask();
                  tracker.setTask(
                          () -> requestFeedPages(
                                  tracker,
                                  siteId,
                                  reference.getCatalogFeedId(),
                                  new Response.Listener<CatalogFeedResponse>() {
                                    @Override
                                    public void onResponse(@Nullable CatalogFeedResponse response) {
                                      if (response != null) {
                                        // keep the feed ID and expiry from the reference
                                        response.setCatalogFeedId(reference.getCatalogFeedId());
                                        response.setExpirationTime(reference.getExpiresIn(), 30);
                                      }
                                      sortAndStoreItems(CartItemUtil.getListFromCatalogFeedResponse(response), category, true);
                                    }
                                  },
                                  errorListener
                          )
                  );
                  tracker.start();
                }
              },
              errorListener
      );
    } else {
      return true;
    }
    return false;
  }

  /**
   * Orders deals first and then by the site's configured order, falling back to ascending price
   * when no gym settings are stored; sorting happens before filtering. Example: with nonZeroFilter
   * false, a non-contract package is dropped while a contract package and any plain item are kept.
   * The listener receives the whole accumulated list, not just this page.
   */
  private void sortAndStoreItems(final List<CatalogItemOrPackageContainer> result, final ServiceCategory category, final boolean nonZeroFilter) {
    final GymSettings config = Application.requireInstance().getCredentialsManager().getGymSettings();
    final CatalogFeedItemPackageSortOrder sortOrder = config == null ? CatalogFeedItemPackageSortOrder.PRICE_ASC : config.getCatalogFeedItemPackageSortOrder();
    Collections.sort(result, CatalogFeedItemPackageSortOrder.DEALS_FIRST.getComparator(sortOrder.getComparator()));
    for (CatalogItemOrPackageContainer item : result) {
      // packages are kept only if they are contracts and nonZeroFilter is off
      if (item.getPackage() == null || (!nonZeroFilter && item.getPackage().isContract())) {
        items.add(item);
      }
    }

    if (getCategoryListener() != null) {
      getCategoryListener().onCategoryItemsLoaded(category, items);
    }
  }

  /**
   * Starts by abandoning the current cart. Only after that succeeds are the item, activation code
   * and package added, whichever are non-null, each as a separate request registered on one
   * RequestTracker built around the caller's callback. If abandoning fails, nothing is added and
   * the error goes to cartListener, not to callback.
   */
  public void addToCart(final CatalogItem catalogItem, final Long activationCode, final CatalogPackage catalogPackage, final RequestTracker.RequestCallback callback) {
    final int siteId = Integer.valueOf(
            Application.requireInstance().getCredentialsManager().getContact().getSiteid());
    PaymentApi.abandonCart(
            siteId,
            new CartAbandonReason(),
            new Response.Listener<HttpResponseMessage>() {
              @Override
              public void onResponse(@NonNull final HttpResponseMessage result) {
                // add the item
                RequestTracker requestTracker = new RequestTracker(callback);
                if (catalogItem != null) {
                  requestTracker.addRequest(PaymentApi.addCatalogItemToCart(siteId, catalogItem, requestTracker.getResponseListener(), requestTracker.getErrorListener()));
                }
                if (activationCode != null) {
                  // The Long code is narrowed with intValue(), so a value outside the int range
                  // wraps around.
                  requestTracker.addRequest(PaymentApi.addActivationCodeToCart(siteId, activationCode.intValue(), requestTracker.getResponseListener(), requestTracker.getErrorListener()));
                }
                if (catalogPackage != null) {
                  AddPackageToCartRequest addPackageToCartRequest = new AddPackageToCartRequest();
                  addPackageToCartRequest.setCatalogPackage(catalogPackage);
                  requestTracker.addRequest(PaymentApi.addPackageToCart(siteId, addPackageToCartRequest, requestTracker.getResponseListener(), requestTracker.getErrorListener()));
                }
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(@NonNull VolleyError error) {
                if (cartListener != null) {
                  cartListener.onCartError(error);
                }
              }
            }
    );
  }

  /**
   * A contract package is removed from the cart before payments are submitted. If that removal
   * fails, no payment is submitted and the error goes to cartListener. Without a contract package,
   * payments go straight to submission; both paths report through a CheckoutCallback on this
   * presenter.
   */
  public void checkout(final Cart cart, final Map<PaymentMethod, BigDecimal> paymentsBySource) {
    final int siteID = Integer.valueOf(
            Application.requireInstance().getCredentialsManager().getContact().getSiteid());
    CartPackage contractPackage = PaymentUtils.getContractPackage(cart);
    if (contractPackage != null) {
      PaymentApi.removePackage(
              siteID,
              contractPackage,
              result -> {
                // continue checkout
                PaymentUtils.submitPayments(cart, paymentsBySource, siteID, new CheckoutCallback(PosCatalogPresenter.this));
              },
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(@NonNull VolleyError error) {
                  if (cartListener != null) {
                    cartListener.onCartError(error);
                  }
                }
              }
      );
    } else {
      PaymentUtils.submitPayments(cart, paymentsBySource, siteID, new CheckoutCallback(this));
    }
  }

  /**
   * The Boolean argument is ignored; the call only forwards an update notice to cartListener.
   */
  public void onCartUpdated(Boolean value) {
    if (cartListener != null) {
      cartListener.onCartUpdated();
    }
  }

  /**
   * Receives the category list, the items of a category and, through FailureListener, load
   * failures from loadServiceCategories and the feed loaders.
   */
  public interface CategoryListener extends FailureListener {
    void onCategoriesLoaded(ServiceCategory[] categories);

    void onCategoryItemsLoaded(ServiceCategory category, List<CatalogItemOrPackageContainer> items);
  }

  public interface ContractListener extends FailureListener {

  }

  public interface FailureListener {
    void onFailure(Exception error);
  }

  public interface RegionListener {
    void onRegionsLoaded(List<WorldRegionCountry> countries, int selectedIdx);

    void onRegionsError(Exception error);
  }

  public interface BillingListener {
    void onBillingConfigLoaded(PaymentConfiguration billingConfig);

    void onBillingError(Exception error);
  }

  /**
   * onCartStateReady comes from fetchClientAccount once the cart has settled. onCartStateError
   * covers request failures, a null cart, and the failed, active and abandoned states.
   */
  public interface CartStateListener {
    void onCartStateReady();

    void onCartStateError(Exception error);
  }

  /**
   * contractCatalogId is the catalog item ID that was passed to addContractItem.
   */
  public interface PaymentListener {
    void onPaymentMethodReady(PaymentMethod paymentMethod, final String contractCatalogId);

    void onPaymentError(Exception error);
  }

  public interface ItemListener extends FailureListener {
  }

  public interface FeedListener extends FailureListener {
  }

  public interface AppointmentListener {
  }

  /**
   * onAddItemError is used only by addItemToCart; every other cart edit reports through
   * onCartError.
   */
  public interface CartListener {
    void onCartLoaded(Cart cart);

    void onCartUpdated();

    void onCartError(Exception error);

    void onAddItemError(Exception error);
  }
}
