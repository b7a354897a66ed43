/*
 * Backs an account-creation screen: a local email-format check, an email lookup against the
 * server, a country list with a locale-based preselection, and the chained requests that create an
 * account and sign in. Each network flow starts with ApiManager, and every outcome is sent to the
 * CreateAccountView given to the constructor, after a null check on the view. The current
 * CreateAccountStep is kept in step, written into the saved-state Bundle under STATE_KEY and read
 * back in onCreate, so the screen returns to the same stage after it is recreated.
 */
package com.weldaza.fma.domain.view;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.model.views.CreateAccountFieldInfo;
import com.weldaza.fma.model.views.createaccount.ValidateTextEmail;
import com.galrelor.domain.Token;
import com.galrelor.domain.User;
import com.galrelor.domain.WorldRegionCountry;

import app.api.request.ApiManager;
import app.session.SessionManager;

import java.util.Locale;

public class CreateAccountPresenter extends BasePresenter2 {
    public static final String TAG = "h5";
    /**
     * Key for the saved step name, built by appending a fixed suffix to TAG.
     */
    public static final String STATE_KEY = TAG + ".SAVED_INSTANCE_STATE_FRAGMENT_STATE";
    /**
     * Receiver for all results. Every callback checks it for null before calling it.
     */
    private CreateAccountView view;
    private ValidateTextEmail emailValidator;
    private CreateAccountFieldInfo emailField;
    /**
     * Stage the screen is in. It changes only through setStep and is saved by its enum name.
     */
    private CreateAccountStep step;

    public enum CreateAccountStep {
        EMAIL_CHECK, CREATE_ACCOUNT
    }

    public CreateAccountPresenter(CreateAccountView v) {
        view = v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The string must be a constant name written by onSaveInstanceState, because valueOf
            // turns it back into the enum.
            setStep(CreateAccountStep.valueOf((savedInstanceState.getString(STATE_KEY))));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // Writes name() so that valueOf in onCreate can rebuild the same constant. This relies on
        // step having been set before the state is saved.
        out.putString(STATE_KEY, step.name());
    }


    /**
     * Validates the address locally, with no request. The validator and the field holder are
     * created on the first call and reused after that. Each call overwrites the field's value
     * before validating.
     */
    public boolean isEmailValid(String email){
        if(emailValidator == null){
            emailValidator = new ValidateTextEmail();
        }
        if(emailField == null){
            emailField = new CreateAccountFieldInfo();
        }

        emailField.setValue(email);
        return emailValidator.validate(emailField);
    }

    public CreateAccountStep getStep() {
        return step;
    }

    public void setStep(CreateAccountStep value) {
        step = value;
    }

    /**
     * Runs four requests in a chain: fetch a token, create the user for mbId, log in with the new
     * credentials, then fetch the current user. A failure at any stage goes to view.onEmailError.
     * Only a full success reaches onAccountCreated.
     */
    public void createAccount(final String mbId, String fName, String lName,
                              final String email, final String password, String phone, final String address) {
        // The user starts with id 0 and only the email, password, names, phone and address set.
        // All other fields are null or false.
        final User user = new User(0, email, password, fName, lName, null,
                null, null, null, phone, null,
                null, address, false, false, null);
        user.setPassword(password);
        ApiManager.getInstance().getTokenApi()
                  .fetchToken(new Response.Listener<Token>() {
                      @Override
                      public void onResponse(Token token) {
                          // If the token is null the chain stops here, and the view gets no
                          // callback.
                          if (token != null) {
                              ApiManager.getInstance().getUserApi()
                                        .createUser(mbId, user, token,
                                                response -> {
                                                        // Logs in with the same email and password that were
                                                        // just registered, to get a session token for the
                                                        // new account.
                                                        SessionManager.loginWithCredentials(email, password, new Response.Listener<Token>() {
                                                            @Override
                                                            public void onResponse(Token token) {
                                                                // The session token is stored before the
                                                                // current-user request is issued.
                                                                SessionManager.setUserToken(token);
                                                                ApiManager.getInstance().getUserApi().fetchCurrentUser(
                                                                        new Response.Listener<User>() {
                                                                            @Override
                                                                            public void onResponse(User user) {
                                                                                // The fetched user becomes the session's current
                                                                                // user before the view is told that the account
                                                                                // exists.
                                                                                SessionManager.setCurrentUser(user);
                                                                                // the sync result is ignored
                                                                                ApiManager.getInstance().getUserApi().syncUser(v -> {
                                                                                }, error -> {
                                                                                });

                                                                                // onAccountCreated fires right after the sync
                                                                                // request is started. It does not wait for the sync
                                                                                // to finish.
                                                                                if (view != null) {
                                                                                    view.onAccountCreated();
                                                                                }

                                                                            }
                                                                        }, new Response.ErrorListener() {
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError error) {
                                                                                if (view != null) {
                                                                                    view.onEmailError(error);
                                                                                }
                                                                            }
                                                                        });
                                                            }
                                                        }, new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                if (view != null) {
                                                                    view.onEmailError(error);
                                                                }
                                                            }
                                                        });

                                                }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        if (view != null) {
                                                            view.onEmailError(error);
                                                        }
                                                    }
                                                });
                          }
                      }
                  }, new Response.ErrorListener() {
                      @Override
                      public void onErrorResponse(VolleyError error) {
                          // A failed token fetch also goes to onEmailError, so the view sees one
                          // error path for all four stages.
                          if (view != null) {
                              view.onEmailError(error);
                          }
                      }
                  });
    }

    /**
     * Fetches the country list and picks the index to preselect from the default locale's country
     * code. Example: with a code of "FR" and a response whose codes are "US", "FR", the loop stops
     * at index 1 and onCountriesLoaded gets 1. If no entry matches, or the locale has no country,
     * the index stays 0.
     */
    public void loadCountries() {
        ApiManager.getInstance()
                  .getUserApi()
                  .fetchCountries(new Response.Listener<WorldRegionCountry[]>() {
                      @Override
                      public void onResponse(WorldRegionCountry[] response) {
                          if (view != null) {
                              // Empty when the default locale carries no country. In that case the
                              // search is skipped.
                              String country = Locale.getDefault().getCountry();
                              int countryPosition = 0;
                              if (!"".equals(country)) {
                                  boolean containsCountry = false;
                                  int rawPosition = 0;
                                  // rawPosition counts the entries passed before the match, so at
                                  // the break it equals the matching entry's index.
                                  for (WorldRegionCountry option : response) {
                                      if (country.equals(option.getCode())) {
                                          containsCountry = true;
                                          break;
                                      }
                                      rawPosition++;
                                  }
                                  // Without a match, rawPosition would equal the array length.
                                  // This guard keeps the preselected index at 0 instead.
                                  if (containsCountry) {
                                      countryPosition = rawPosition;
                                  }
                              }
                              view.onCountriesLoaded(response, countryPosition);
                          }
                      }
                  }, new Response.ErrorListener() {
                      @Override
                      public void onErrorResponse(VolleyError error) {
                          if (view != null) {
                              view.onError(error);
                          }
                      }
                  });
    }

    /**
     * Fetches a token, then looks the email up. A successful lookup calls onEmailAvailable. An
     * HTTP 404 calls onEmailNotFound. Any other failure, including a failed token fetch, calls
     * onEmailError. A null token ends the flow with no callback.
     */
    public void checkEmail(final String email) {
        ApiManager.getInstance()
                  .getTokenApi()
                  .fetchToken(new Response.Listener<Token>() {
                      @Override
                      public void onResponse(Token token) {
                          if (token != null) {
                              ApiManager.getInstance()
                                        .getUserApi()
                                        .lookupUserByEmail(email, token,
                                                v -> {
                                                        if (view != null) {
                                                            view.onEmailAvailable();
                                                        }
                                                }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // 404 is checked on the network response itself.
                                                        // Errors without a response, such as timeouts, fall
                                                        // through to onEmailError.
                                                        if (error != null && error.networkResponse != null &&
                                                                error.networkResponse.statusCode == 404) {
                                                            if (view != null) {
                                                                view.onEmailNotFound();
                                                            }
                                                            return;
                                                        }
                                                        if (view != null) {
                                                            view.onEmailError(error);
                                                        }
                                                    }
                                                });
                          }
                      }
                  }, new Response.ErrorListener() {
                      @Override
                      public void onErrorResponse(VolleyError error) {
                          if (view != null) {
                              view.onEmailError(error);
                          }
                      }
                  });
    }

    /**
     * Callbacks the presenter uses to report results. onEmailError covers every stage of
     * createAccount as well as lookup failures. onError is used only by loadCountries.
     */
    public interface CreateAccountView {
        void onEmailNotFound();

        void onEmailAvailable();

        void onEmailError(Exception e);

        void onCountriesLoaded(WorldRegionCountry[] countries, int selectedIndex);

        void onAccountCreated();

        void onError(Exception error);
    }
}
