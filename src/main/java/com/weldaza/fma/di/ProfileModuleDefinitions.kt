/*
 * Builds the profile feature's object graph in Koin. Network APIs, database DAOs, repositories and
 * interactors are registered as lazily created singletons, followed by the Profile view model and
 * four view models that wrap parts of it. Most singletons are not constructed here but obtained
 * from ComponentProvider or FMADatabase after passing them the Android context, so each block
 * mostly binds a returned object to the type Koin resolves. The Profile view model pulls its
 * dependencies through get(), which triggers those single blocks on first use, and the four
 * wrapper view models each resolve a Profile and pass one of its members on. Nothing runs until
 * invoke is applied to a Module and a definition is then resolved.
 */
package com.weldaza.fma.di

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.login.LoginManager
import com.weldaza.fma.data.remote.service.ClientBillingSource
import com.weldaza.fma.data.remote.service.GenderOptionSource
import com.weldaza.fma.data.remote.service.MembershipChecker
import com.weldaza.fma.data.remote.service.PaymentMethodSource
import com.weldaza.fma.data.remote.service.RatingSource
import com.weldaza.fma.data.remote.service.SaleItemSource
import com.weldaza.fma.data.remote.service.TokenValidator
import com.weldaza.fma.data.remote.service.UserSiteSource
import com.weldaza.fma.domain.repository.EntityListRepository
import com.weldaza.fma.domain.repository.EntryRepository
import com.weldaza.fma.domain.repository.ItemRepository
import com.weldaza.fma.domain.repository.PageRepository
import com.weldaza.fma.domain.repository.SourceListRepository
import com.weldaza.fma.domain.repository.UserRepository
import com.weldaza.fma.domain.repository.VisitsRepository
import com.weldaza.fma.core.data.cache.CacheStore
import com.weldaza.fma.core.data.cache.CachedUserStore
import com.weldaza.fma.core.data.cache.GenderOptionsDao
import com.weldaza.fma.core.data.cache.PaymentMethodDao
import com.weldaza.fma.core.data.cache.ProfileFileCache
import com.weldaza.fma.core.data.cache.UserSiteDao
import com.weldaza.fma.feature.profile.Profile
import com.weldaza.fma.feature.profile.ProfileInteractor
import com.weldaza.fma.feature.profile.ProfileManager
import com.weldaza.fma.feature.profile.ProfileRemote
import com.weldaza.fma.feature.profile.ProfileStats
import com.weldaza.fma.feature.profile.interactor.AuthenticationStateMapper
import com.weldaza.fma.feature.profile.interactor.CancelAppointmentInteractor
import com.weldaza.fma.feature.profile.interactor.CancelBookingRouter
import com.weldaza.fma.feature.profile.interactor.CancelClassInteractor
import com.weldaza.fma.feature.profile.interactor.CancelWaitlistInteractor
import com.weldaza.fma.feature.profile.interactor.ClearLocationDataInteractor
import com.weldaza.fma.feature.profile.interactor.GenderOptionsFlow
import com.weldaza.fma.feature.profile.interactor.GetPurchaseHistory
import com.weldaza.fma.feature.profile.interactor.GetReviews
import com.weldaza.fma.feature.profile.interactor.GetUserInfoWithVisitCount
import com.weldaza.fma.feature.profile.interactor.GetUserSiteIdsInteractor
import com.weldaza.fma.feature.profile.interactor.GetUserSitesInteractor
import com.weldaza.fma.feature.profile.interactor.GetVisitsCount
import com.weldaza.fma.feature.profile.interactor.GetVisitsCountFlow
import com.weldaza.fma.feature.profile.interactor.GetVisitsRequestBuilder
import com.weldaza.fma.feature.profile.interactor.GymIdsProvider
import com.weldaza.fma.feature.profile.interactor.GymInfoProvider
import com.weldaza.fma.feature.profile.interactor.LogoutUser
import com.weldaza.fma.feature.profile.interactor.MarkTooltipSeen
import com.weldaza.fma.feature.profile.interactor.PaymentMethodCachePurger
import com.weldaza.fma.feature.profile.interactor.PaymentMethodsProvider
import com.weldaza.fma.feature.profile.domain.interactor.ProfileDataSource
import com.weldaza.fma.feature.profile.interactor.ProfileNetworkSource
import com.weldaza.fma.feature.profile.interactor.ProfilePaymentMethodItemsInteractor
import com.weldaza.fma.feature.profile.interactor.ProfileQuery
import com.weldaza.fma.feature.profile.interactor.ProfileScheduleVisitsInteractor
import com.weldaza.fma.feature.profile.interactor.ProfileSession
import com.weldaza.fma.feature.profile.interactor.ProfileStateHolder
import com.weldaza.fma.feature.profile.interactor.ProfileStateMachine
import com.weldaza.fma.feature.profile.interactor.ProfileSyncer
import com.weldaza.fma.feature.profile.interactor.ProfileViewStore
import com.weldaza.fma.feature.profile.interactor.PurgePasses
import com.weldaza.fma.feature.profile.interactor.SessionValidator
import com.weldaza.fma.feature.profile.interactor.TooltipVisibilityInteractor
import com.weldaza.fma.geofence.GeofenceManager
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import app.api.request.ClassApi
import app.api.request.LocationApi
import app.api.request.RatingApi
import app.api.request.UserApi
import app.api.request.VisitApi

/**
 * Implementing the function type (Module) -> Unit lets this object be called like a lambda on a
 * Module, so every definition below is added to whichever module it is invoked with.
 */
internal object ProfileModuleDefinitions : (Module) -> Unit {

    /**
     * Only adds definitions and creates no instance itself. Koin runs each single block once, on
     * the first lookup of its type, and returns that same object on later lookups. The viewModel
     * blocks at the end run again every time Koin creates that view model.
     */
    override fun invoke(module: Module) {
        // Wraps the Facebook SDK's shared LoginManager so consumers can receive it by type through
        // injection instead of calling the static accessor.
        module.single<LoginManager> {
            LoginManager.getInstance()
        }

        // Passes the application context instead of the raw androidContext() value, so this
        // long-lived singleton holds no Activity context. androidContext() throws if the Koin
        // application was started without a context.
        module.single<GeofenceManager> {
            GeofenceManager(appContext = androidContext().applicationContext)
        }

        // Each API singleton builds its own ApiBuilder from the same four values: base URL and
        // environment from Secrets, and production flag and flavor from BuildConfig, which are
        // fixed at build time. Only the build method called at the end differs between the five
        // API blocks, so a change to any shared value must be repeated in all five.
        module.single<UserApi> {
            ApiBuilder(
                baseUrl = Secrets.getBaseApiUrl(),
                isProductionSite = BuildConfig.IS_PROD,
                environment = Secrets.getEnvironment(),
                flavor = BuildConfig.FLAVOR
            ).buildClassesApi()
        }

        // The type argument of single<T> fixes what the lambda must return, so the compiler
        // rejects a builder method whose result is not a ClassApi.
        module.single<ClassApi> {
            ApiBuilder(
                baseUrl = Secrets.getBaseApiUrl(),
                isProductionSite = BuildConfig.IS_PROD,
                environment = Secrets.getEnvironment(),
                flavor = BuildConfig.FLAVOR
            ).buildPassesApi()
        }

        // Same configuration as the blocks above; the build method alone decides which object is
        // served for VisitApi.
        module.single<VisitApi> {
            ApiBuilder(
                baseUrl = Secrets.getBaseApiUrl(),
                isProductionSite = BuildConfig.IS_PROD,
                environment = Secrets.getEnvironment(),
                flavor = BuildConfig.FLAVOR
            ).buildClassApi()
        }

        module.single<RatingApi> {
            ApiBuilder(
                baseUrl = Secrets.getBaseApiUrl(),
                isProductionSite = BuildConfig.IS_PROD,
                environment = Secrets.getEnvironment(),
                flavor = BuildConfig.FLAVOR
            ).buildVisitsApi()
        }

        // Each API block creates a separate ApiBuilder, so the five APIs do not share the builder
        // object, although they are built from identical settings.
        module.single<LocationApi> {
            ApiBuilder(
                baseUrl = Secrets.getBaseApiUrl(),
                isProductionSite = BuildConfig.IS_PROD,
                environment = Secrets.getEnvironment(),
                flavor = BuildConfig.FLAVOR
            ).buildLocationApi()
        }

        // This is the first of many blocks that call ComponentProvider.init with the Android
        // context before reading from the provider. Koin resolves singles lazily, in whatever
        // order consumers ask for them, so any one of these blocks may be the first to touch
        // ComponentProvider.
        module.single<ClientBillingSource> {
            ComponentProvider.init(androidContext())
            ComponentProvider.imageLoaderComponent
        }

        // Each cache DAO singleton calls FMADatabase.getInstance with the application context and
        // returns one DAO from it. Because these are singles, each block's getInstance call runs
        // at most once per application.
        module.single<CachedUserStore> {
            FMADatabase.getInstance(context = androidContext().applicationContext)
                .getUserCacheStoreDao()
        }

        module.single<ProfileFileCache> {
            FMADatabase.getInstance(context = androidContext().applicationContext)
                .getGymCacheStoreDao()
        }

        module.single<PaymentMethodDao> {
            FMADatabase.getInstance(context = androidContext().applicationContext)
                .getRatingCacheStoreDao()
        }

        module.single<UserSiteDao> {
            FMADatabase.getInstance(context = androidContext().applicationContext)
                .getAddressCacheStoreDao()
        }

        // Callers of get<CacheStore>() receive the session cache DAO returned here.
        module.single<CacheStore> {
            FMADatabase
                .getInstance(context = androidContext().applicationContext)
                .getSessionCacheStoreDao()
        }

        // Uses the same DAO getter as the PaymentMethodDao block, so both types are served by
        // whatever getRatingCacheStoreDao returns.
        module.single<GenderOptionsDao> {
            FMADatabase.getInstance(context = androidContext().applicationContext).getRatingCacheStoreDao()
        }

        // The init call is repeated before every getter because this block may run before or after
        // any other ComponentProvider-backed single, depending on which one a consumer resolves
        // first.
        module.single<UserSiteSource> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getSiteRepository()
        }

        module.single<UserRepository> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getLocalSiteRepository()
        }

        // ProfileNetworkSource and PaymentMethodSource both take their object from
        // getClassRepository. A change to that getter's result affects both types.
        module.single<ProfileNetworkSource> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getClassRepository()
        }

        module.single<GymIdsProvider> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getGymRepository()
        }

        // The pattern is the same as above: init first, then a getter whose result is kept for the
        // lifetime of the Koin application.
        module.single<VisitsRepository> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getVisitRepository()
        }

        module.single<MembershipChecker> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getRatingRepository()
        }

        // TokenValidator and SourceListRepository both come from getLocationRepository. Whether
        // they end up as one object depends on what ComponentProvider returns from repeated calls.
        module.single<TokenValidator> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getLocationRepository()
        }

        module.single<RatingSource> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getRemoteRatingSource()
        }

        module.single<GenderOptionSource> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getLocationsRatingSource()
        }

        // The type argument decides what the lambda must return, so the compiler rejects a getter
        // whose return type does not match EntryRepository.
        module.single<EntryRepository> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getPasRepository()
        }

        module.single<SourceListRepository> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getLocationRepository()
        }

        module.single<PaymentMethodSource> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getClassRepository()
        }

        module.single<PageRepository> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getClassesRepository()
        }

        module.single<SaleItemSource> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getPurchaseRepository()
        }

        module.single<ItemRepository> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getPaymentRepository()
        }

        // GymInfoProvider is served by the scheduled repository getter. Consumers resolving
        // GymInfoProvider receive that object as is.
        module.single<GymInfoProvider> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getScheduledRepository()
        }

        module.single<PaymentMethodCachePurger> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getListRepository()
        }

        module.single<EntityListRepository> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getListLocationRepository()
        }

        module.single<GenderOptionsFlow> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getFileCacheRepository()
        }

        // From here the blocks bind use cases and data sources to interactor types. Since they are
        // singles, any state these objects keep lasts for the whole Koin application and is shared
        // by every Profile instance created below.
        module.single<GetUserSitesInteractor> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getClassUseCase()
        }

        module.single<GetUserSiteIdsInteractor> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getBookedClassesUseCase()
        }

        module.single<GetVisitsRequestBuilder> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getCancelVisitUseCase()
        }

        module.single<ProfileQuery> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getCachedUser()
        }

        module.single<ProfileSession> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getFavoriteGymStatusPrefs()
        }

        module.single<GetVisitsCount> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getUserStats()
        }

        module.single<GetVisitsCountFlow> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getUserStatsMapper()
        }

        // Uses ProfileSyncService instead of ComponentProvider, with the same order: init with the
        // context, then getInstance with the same context, and the returned object is kept as the
        // ProfileStateMachine singleton.
        module.single<ProfileStateMachine> {
            ProfileSyncService.init(context = androidContext())
            ProfileSyncService.getInstance(context = androidContext())
        }

        module.single<ProfileDataSource> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getSavedClassUseCase()
        }

        module.single<LogoutUser> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getUnsavedClassUseCase()
        }

        module.single<AuthenticationStateMapper> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getIsClassSavedUseCase()
        }

        module.single<TooltipVisibilityInteractor> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getShouldShowInstructorSaveTooltipInteractor()
        }

        module.single<MarkTooltipSeen> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getMarkInstructorSaveTooltipAsSeenInteractor()
        }

        // The three cancel interactors each come from a different remote data source getter, and
        // each is resolved separately by type when Profile is built.
        module.single<CancelAppointmentInteractor> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getClassRemoteDataSource()
        }

        module.single<CancelClassInteractor> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getReviewRemoteDataSource()
        }

        module.single<CancelWaitlistInteractor> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getAppointmentRemoteDataSource()
        }

        // removeUserBooking() is called once, when CancelBookingRouter is first resolved, and its
        // return value is kept as the singleton for every later lookup.
        module.single<CancelBookingRouter> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.removeUserBooking()
        }

        module.single<GetReviews> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getRemoteReviewDataSource()
        }

        module.single<ProfileScheduleVisitsInteractor> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getLocalPurchaseDataSource()
        }

        module.single<ProfileSyncer> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getLocalHistoryDataSource()
        }

        module.single<ProfileStateHolder> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getLocalUserRepository()
        }

        module.single<GetUserInfoWithVisitCount> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getUserInfoUseCase()
        }

        // PurgePasses is resolved both as purgePasses and as purgePasses2 in the Profile block
        // below. If both parameters are declared with this type, they receive this one instance.
        module.single<PurgePasses> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getRemoveOldPassesUseCase()
        }

        module.single<ProfileViewStore> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getUpdateUserInfo()
        }

        module.single<PaymentMethodsProvider> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getLocalLocationDataSource()
        }

        module.single<ClearLocationDataInteractor> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getLocalEntryDataSource()
        }

        // Like every single here, this getter runs only on the first lookup of SessionValidator
        // and not when the module is loaded.
        module.single<SessionValidator> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getDebugInterceptor()
        }

        module.single<GetPurchaseHistory> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getPlacesClient()
        }

        // This is the last ComponentProvider-backed single. Every definition above is created only
        // when something resolves its type, most often the Profile view model below.
        module.single<ProfilePaymentMethodItemsInteractor> {
            ComponentProvider.init(context = androidContext())
            ComponentProvider.getProfilePaymentMethodItemsInteractor()
        }

        // Declared with viewModel rather than single, so Koin builds a new ProfileDependencies
        // whenever a view model owner asks for Profile, and also for each get<Profile>() inside
        // another definition.
        module.viewModel<Profile> {
            // Each get() resolves by the constructor parameter's declared type, so argument names
            // play no part in lookup. A type with no definition in the loaded modules makes
            // resolution throw when this view model is created, not when the module is loaded.
            // Parameters declared with the same type receive the same singleton.
            // isFrescoInitialized is read each time this block runs, so it reflects Fresco's state
            // when the view model is created.
            ProfileDependencies(
                coroutineOnBgDispatcher = get(),
                coroutineOnUIDispatcher = get(),
                classesApi = get(),
                passesApi = get(),
                gymApi = get(),
                classApi = get(),
                visitApi = get(),
                locationRepository = get(),
                addressCacheStoreDao = get(),
                gymCacheStoreDao = get(),
                cachedSiteStoreDao = get(),
                cachedClassStoreDao = get(),
                saleItemSource = get(),
                userCacheStoreDao = get(),
                membershipChecker = get(),
                cacheStore = get(),
                itemRepository = get(),
                entryRepository = get(),
                paymentMethodDao = get(),
                gymInfoProvider = get(),
                clientBillingSource = get(),
                geofenceManager = get(),
                userRepository = get(),
                sourceListRepository = get(),
                paymentMethodCachePurger = get(),
                entityListRepository = get(),
                genderOptionsFlow = get(),
                userSiteSource = get(),
                profileNetworkSource = get(),
                cancelBookingRouter = get(),
                getUserSitesInteractor = get(),
                getUserSiteIdsInteractor = get(),
                getVisitsRequestBuilder = get(),
                getVisitsCount = get(),
                getVisitsCountFlow = get(),
                cancelAppointmentInteractor = get(),
                cancelClassInterctor = get(),
                purgePasses = get(),
                appointmentsLocalDataSource = get(),
                reviewsLocalDataSource = get(),
                profileViewStore = get(),
                getUserInfo = get(),
                getReviews = get(),
                logoutUser = get(),
                paymentMethodsProvider = get(),
                scheduleVisitsInteractor = get(),
                getPurchaseHistory = get(),
                clearLocationDataInteractor = get(),
                profilePaymentMethodItemsInteractor = get(),
                sessionValidator = get(),
                saleItemSource2 = get(),
                itemRepository2 = get(),
                appointmentsLocalDataSource2 = get(),
                reviewsLocalDataSource2 = get(),
                userRepository2 = get(),
                userApi = get(),
                userInfo = get(),
                appContext = androidContext(),
                getUserSiteIdsInteractor2 = get(),
                getUserSitesInteractor2 = get(),
                getVisitsCount2 = get(),
                profileViewStore2 = get(),
                aggregatedFlow = get(),
                entryRepository2 = get(),
                rateAppService = get(),
                geofencingService = get(),
                purchasesSynchroniser = get(),
                logoutFlowService = get(),
                accountFlowRouter = get(),
                getVisitsRequestBuilder2 = get(),
                appointmentsCoordinator = get(),
                getPurchaseHistory2 = get(),
                getReviews2 = get(),
                purgePasses2 = get(),
                cancelAppointmentInteractor2 = get(),
                cancelClassInteractor2 = get(),
                cancelWaitlistInteractor = get(),
                trackingFacade = get(),
                authenticationStateMapper = get(),
                tooltipVisibilityInteractor = get(),
                markTooltipSeen = get(),
                bookingErrorFactory = get(),
                clearLocationDataInteractor2 = get(),
                getVisitsCountFlow2 = get(),
                isFrescoInitialized = Fresco.hasBeenInitialized()
            )
        }

        // get<Profile>() runs the view model definition above, so this wrapper receives its own
        // newly built Profile and keeps only that Profile's interactor member.
        module.viewModel<ProfileInteractor> {
            ProfileInteractor(get<Profile>().interactor)
        }

        // Builds another separate Profile and keeps its presenter, so state held in the rest of
        // that Profile is not shared with the other wrappers.
        module.viewModel<ProfileManager> {
            ProfileManager(get<Profile>().presenter)
        }

        // Keeps only setupPresenter from a freshly resolved Profile. Resolving Profile again runs
        // every get() in that block, but singles come back as existing instances.
        module.viewModel<ProfileRemote> {
            ProfileRemote(get<Profile>().setupPresenter)
        }

        // Keeps settingsPresenter from a fresh Profile. Each of these four wrappers triggers one
        // full Profile construction whenever it is created.
        module.viewModel<ProfileStats> {
            ProfileStats(get<Profile>().settingsPresenter)
        }
    }
}
