/*
 * Registers the application's Koin bindings. Each private object is a (Scope,
 * DefinitionParameters) function that builds one dependency. defineModule hands those objects,
 * inline lambdas and other factory functions to module.single, module.factory or module.viewModel.
 * Each definition pulls its own inputs through scope.get(), matched by the expected type and,
 * where a binding carries one, by a qualifier such as TOOLTIPS_PREFERENCE, PASSWORD_TOKEN_STORAGE
 * or the String URL qualifiers. Koin builds a definition only when it is first requested, so the
 * registration order in defineModule does not have to follow the dependency graph.
 */
package com.weldaza.fma.di

import android.content.Context
import android.content.SharedPreferences
import auth.token.storage.TokenStorage
import app.api.request.ApiManager
import app.video.domain.WatchProgressSource
import app.video.remote.VideoTokenRefreshService
import app.videoplayer.di.baseOkHttpClientQualifier
import app.videoplayer.di.referenceDataBaseUrlQualifier
import app.videoplayer.di.virtualWellnessBaseUrlQualifier
import com.weldaza.fma.BuildConfig
import com.weldaza.fma.feature.login.domain.interactor.RefreshAccessToken
import com.weldaza.fma.core.data.cache.BmaDatabase
import com.weldaza.fma.core.data.cache.WapGlobalSettingsDao
import com.weldaza.fma.core.data.cache.WapLocationDao
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.data.remote.service.IdentityAuthService
import com.weldaza.fma.data.uri.ScheduleUriBuilder
import com.weldaza.fma.location.repository.LoggedInChecker
import com.weldaza.fma.service.remote.EndpointProvider
import com.weldaza.fma.service.remote.MbDataRepository
import com.weldaza.fma.data.remote.service.RemoteResponseProvider
import com.weldaza.fma.domain.config.OwnerIdProvider
import com.weldaza.fma.domain.config.VersionCodeProvider
import com.weldaza.fma.domain.config.VersionNameProvider
import com.weldaza.fma.domain.config.VersionTagProvider
import com.weldaza.fma.domain.repository.Availability
import com.weldaza.fma.domain.uri.ScheduleUriProvider
import com.weldaza.fma.feature.profile.interactor.GymSettingsProvider
import com.weldaza.fma.location.interactor.GetLocationMboSettings
import com.weldaza.fma.location.interactor.GetLocationsFlow
import com.weldaza.fma.location.interactor.GetSelectedLocation
import com.weldaza.fma.selection.Expandable
import com.weldaza.fma.server.api.json.connect.v3.ConnectV3Api
import app.api.request.VisitApi
import com.weldaza.fma.core.data.remote.ClassService
import com.weldaza.fma.core.data.remote.UserService
import com.weldaza.fma.core.data.remote.service.ReviewsServiceImpl
import com.weldaza.fma.data.repository.UserSiteRepositoryImpl
import com.weldaza.fma.domain.repository.LocationRepository
import com.weldaza.fma.domain.repository.EntityListRepository
import com.weldaza.fma.domain.repository.SourceListRepository
import com.weldaza.fma.data.remote.service.GenderOptionSource
import com.weldaza.fma.domain.repository.UserRepository
import com.weldaza.fma.domain.repository.UserVisitsRepository
import com.weldaza.fma.feature.profile.ProfileViewModel
import com.weldaza.fma.feature.profile.VerifyUserViewModel
import com.weldaza.fma.feature.profile.interactor.GymInfoProvider
import com.weldaza.fma.feature.profile.domain.interactor.CancelWaitlist
import com.weldaza.fma.feature.profile.interactor.CancelAppointmentInteractor
import com.weldaza.fma.feature.profile.interactor.CancelBookingRouter
import com.weldaza.fma.feature.profile.interactor.CancelClassInteractor
import com.weldaza.fma.feature.profile.interactor.GetProfileScheduleVisits
import com.weldaza.fma.feature.profile.interactor.GetReviews
import com.weldaza.fma.feature.profile.interactor.GetUserId
import com.weldaza.fma.feature.profile.interactor.GetUserSiteIdsInteractor
import com.weldaza.fma.feature.profile.interactor.GetUserSitesInteractor
import com.weldaza.fma.feature.profile.interactor.GetVisits
import com.weldaza.fma.feature.profile.interactor.GetVisitsRequestBuilder
import com.weldaza.fma.feature.profile.interactor.GymIdsProvider
import com.weldaza.fma.feature.profile.interactor.MarkTooltipSeen
import com.weldaza.fma.feature.profile.PassInactiveViewModel
import com.weldaza.fma.data.remote.service.ClientBillingSource
import com.weldaza.fma.domain.repository.EntryRepository
import com.weldaza.fma.domain.repository.ItemRepository
import com.weldaza.fma.domain.repository.PageRepository
import com.weldaza.fma.core.data.remote.PaymentMethodService
import com.weldaza.fma.core.data.remote.PurchaseHistoryService
import com.weldaza.fma.location.repository.LocationRepositoryImpl
import com.weldaza.fma.location.repository.UserRepositoryImpl
import com.weldaza.fma.location.repository.UserVisitsRepositoryImpl
import com.weldaza.fma.service.remote.AppointmentServiceImpl
import com.weldaza.fma.service.remote.ClassServiceImpl
import com.weldaza.fma.service.remote.UserServiceImpl
import com.weldaza.fma.service.remote.WapServiceImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Implements (Module) -> Unit instead of being a Module value, so it can be passed as a
 * declaration block and applied to whatever Module the caller creates.
 */
internal object AppModule :(Module)->Unit{

    /**
     * The operator invoke lets the object be called like the declaration lambda Koin expects; all
     * work is delegated to defineModule.
     */
    override operator fun invoke(module: Module) {
        defineModule(module)
    }

    /**
     * Binds the RemoteResponseProvider type to a new EndpointProvider; scope and parameters are
     * ignored, so this binding depends on nothing else in the container.
     */
    private object MapperDefinition : (Scope, DefinitionParameters) -> RemoteResponseProvider {
        override fun invoke(p1: Scope, p2: DefinitionParameters): RemoteResponseProvider =
            EndpointProvider()
    }

    /**
     * Like the mapper above, this reads nothing from the scope; ScheduleUriProvider is satisfied
     * by a plain ScheduleUriBuilder.
     */
    private object ScheduleUriProviderDefinition : (Scope, DefinitionParameters) -> ScheduleUriProvider {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): ScheduleUriProvider = ScheduleUriBuilder()
    }

    /**
     * Opens the private preferences file "tooltip_preferences" from the application context; it is
     * registered under TOOLTIPS_PREFERENCE, which is the qualifier ExpandableDefinition asks for.
     */
    private object TooltipsPreferencesDefinition : (Scope, DefinitionParameters) -> SharedPreferences {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferences =
            scope.androidApplication().getSharedPreferences("tooltip_preferences", Context.MODE_PRIVATE)
    }

    /**
     * Pretty printing is enabled on this Gson; as a single, the same instance is returned to every
     * consumer that asks for Gson.
     */
    private object GsonDefinition : (Scope, DefinitionParameters) -> Gson {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): Gson =
            GsonBuilder().setPrettyPrinting().create()
    }

    /**
     * Builds TokenStorage through provideTokenStorage from the application context and a
     * scope-resolved gson argument; defineModule registers it only under PASSWORD_TOKEN_STORAGE.
     */
    private object SyncStoreDefinition : (Scope, DefinitionParameters) -> TokenStorage {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): TokenStorage =
            provideTokenStorage(
                context = scope.androidApplication(),
                gson = scope.get(),
            )
    }

    /**
     * Opens the private preferences file "VBC"; because it is bound under APP_PREFERENCES, a
     * lookup must name that qualifier to receive this file rather than the tooltip one.
     */
    private object SharedPreferencesDefinition : (Scope, DefinitionParameters) -> SharedPreferences {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferences =
            scope.androidApplication().getSharedPreferences("VBC", Context.MODE_PRIVATE)
    }

    /**
     * Creates ApiManager from the application, one argument resolved by type, and the
     * OkHttpClient.Builder under baseOkHttpClientQualifier. Several later bindings (userApi,
     * schedulingApi, ratingApi, bookingApi) are read from this single instance.
     */
    private object ApiServiceDefinition : (Scope, DefinitionParameters) -> ApiManager {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): ApiManager =
            ApiManager(
                scope.androidApplication(),
                scope.get(),
                scope.get(qualifier = baseOkHttpClientQualifier),
            )
    }

    /**
     * RefreshAccessToken receives the ApiManager single as its tokenRefreshDelegate, so it works
     * through the same instance the other API bindings come from.
     */
    private object ClientRepositoryDefinition : (Scope, DefinitionParameters) -> RefreshAccessToken {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): RefreshAccessToken =
            RefreshAccessToken(
                tokenRefreshDelegate = scope.get<ApiManager>(),
            )
    }

    /**
     * GymSettingsProvider takes one dependency, resolved from the scope by its constructor
     * parameter type.
     */
    private object ProfileDefinition : (Scope, DefinitionParameters) -> GymSettingsProvider {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): GymSettingsProvider =
            GymSettingsProvider(scope.get())
    }

    /**
     * The credentialsManager argument is resolved by type, so whichever binding matches its
     * parameter type is injected.
     */
    private object ProfileRepositoryDefinition : (Scope, DefinitionParameters) -> GetLocationMboSettings {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): GetLocationMboSettings =
            GetLocationMboSettings(
                credentialsManager = scope.get(),
            )
    }

    /**
     * Builds VersionNameProvider with no arguments; the three definitions below it likewise read
     * nothing from the scope.
     */
    private object EmptyStoreDefinition : (Scope, DefinitionParameters) -> VersionNameProvider {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): VersionNameProvider =
            VersionNameProvider()
    }

    private object EmptyCacheDefinition : (Scope, DefinitionParameters) -> VersionCodeProvider {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): VersionCodeProvider =
            VersionCodeProvider()
    }

    private object EmptyMapperDefinition : (Scope, DefinitionParameters) -> VersionTagProvider {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): VersionTagProvider =
            VersionTagProvider()
    }

    private object EmptyTrackerDefinition : (Scope, DefinitionParameters) -> OwnerIdProvider {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): OwnerIdProvider =
            OwnerIdProvider()
    }

    /**
     * Both arguments are resolved by their parameter types at the moment GetLocationsFlow is first
     * requested.
     */
    private object CompositeRepositoryDefinition : (Scope, DefinitionParameters) -> GetLocationsFlow {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): GetLocationsFlow =
            GetLocationsFlow(
                locationRepository = scope.get(),
                getAppIdentifier = scope.get(),
            )
    }

    /**
     * Exposes MbDataRepository under the IdentityAuthService type; its three constructor arguments
     * are all resolved from the scope by type.
     */
    private object WorkoutRepositoryDefinition : (Scope, DefinitionParameters) -> IdentityAuthService {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): IdentityAuthService =
            MbDataRepository(scope.get(), scope.get(), scope.get())
    }

    /**
     * Binds Availability to LoggedInChecker. tokenStorage must name PASSWORD_TOKEN_STORAGE because
     * the only TokenStorage definition in this module is registered under that qualifier.
     */
    private object ScheduleRepositoryDefinition : (Scope, DefinitionParameters) -> Availability {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): Availability =
            LoggedInChecker(
                tokenStorage = scope.get(qualifier = PASSWORD_TOKEN_STORAGE),
                identityAuthService = scope.get(),
                environmentManager = scope.get(),
            )
    }

    /**
     * Returns whatever PreferenceStore.getInstance gives for the application; the single then
     * caches that instance in the container.
     */
    private object AccountDefinition : (Scope, DefinitionParameters) -> PreferenceStore {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): PreferenceStore =
            PreferenceStore.getInstance(scope.androidApplication())
    }


    /**
     * Opens BmaDatabase through its getDatabase accessor; the two DAO definitions and
     * UserRepositoryImpl's userDao all come from this one single.
     */
    private object DatabaseDefinition : (Scope, DefinitionParameters) -> BmaDatabase {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): BmaDatabase =
            BmaDatabase.getDatabase(application = scope.androidApplication())
    }


    /**
     * Takes the DAO from the BmaDatabase single instead of opening the database again; the
     * global-settings DAO below follows the same pattern.
     */
    private object TokenDaoDefinition : (Scope, DefinitionParameters) -> WapLocationDao {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): WapLocationDao =
            scope.get<BmaDatabase>().wapLocationDao()
    }

    private object GlobalSettingsDaoBaseDefinition : (Scope, DefinitionParameters) -> WapGlobalSettingsDao {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): WapGlobalSettingsDao =
            scope.get<BmaDatabase>().wapGlobalSettingsDao()
    }

    /**
     * ConnectV3Api is produced by provideAuthService from two scope-resolved arguments and the
     * application.
     */
    private object ConnectV3ApiDefinition : (Scope, DefinitionParameters) -> ConnectV3Api {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): ConnectV3Api =
            provideAuthService(scope.get(), scope.androidApplication(), scope.get())
    }


    /**
     * context is resolved from the scope by type rather than taken from androidApplication()
     * directly.
     */
    private object GetSelectedLocationDefinition : (Scope, DefinitionParameters) -> GetSelectedLocation {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): GetSelectedLocation =
            GetSelectedLocation(
                context = scope.get(),
                locationRepository = scope.get(),
            )
    }

    /**
     * Persists the navigation tooltip's expanded and selected flags as two booleans in the
     * TOOLTIPS_PREFERENCE file, and both read false until they are first written. Writes use
     * apply(), which updates the in-memory preferences at once and saves to disk in the
     * background. A getter called right after a setter therefore sees the new value:
     * setExpanded(true) followed by isExpanded() returns true.
     */
    private object ExpandableDefinition : (Scope, DefinitionParameters) -> Expandable {
        override fun invoke(p1: Scope, p2: DefinitionParameters): Expandable {
            // The qualifier is required because both SharedPreferences definitions in this module
            // carry one; there is no unqualified SharedPreferences binding.
            val preferences = p1.get<SharedPreferences>(qualifier = TOOLTIPS_PREFERENCE)
            return object : Expandable {
                override fun isExpanded() = preferences.getBoolean("navigation_tooltip_expanded", false)
                override fun setExpanded(expanded: Boolean) = preferences.edit().putBoolean("navigation_tooltip_expanded", expanded).apply()
                override fun isSelected() = preferences.getBoolean("navigation_tooltip_selected", false)
                override fun setSelected(selected: Boolean) = preferences.edit().putBoolean("navigation_tooltip_selected", selected).apply()
            }
        }
    }

    /**
     * Registered as a factory under baseOkHttpClientQualifier, so ApiManager.baseOkHttpClient() is
     * called again on each lookup instead of one builder being cached.
     */
    private object BaseOkHttpClientDefinition : (Scope, DefinitionParameters) -> OkHttpClient.Builder {
        override fun invoke(p1: Scope, p2: DefinitionParameters): OkHttpClient.Builder =
            ApiManager.baseOkHttpClient()
    }

    /**
     * Both arguments to provideLocationProvider are resolved by type when WatchProgressSource is
     * first requested.
     */
    private object WatchProgressSourceDefinition : (Scope, DefinitionParameters) -> WatchProgressSource {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): WatchProgressSource =
            provideLocationProvider(scope.get(), scope.get())
    }

    /**
     * Returns the integration URL when BuildConfig.IS_INTEGRATION is true and the standard URL
     * otherwise. The choice is fixed at build time, so the cached single never changes during a
     * run.
     */
    private object VirtualWellnessBaseUrlDefinition : (Scope, DefinitionParameters) -> String {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): String =
            if (BuildConfig.IS_INTEGRATION) BuildConfig.VIRTUAL_WELLNESS_API_INT_URL
            else BuildConfig.VIRTUAL_WELLNESS_API_URL
    }

    /**
     * Chooses on IS_INTEGRATION between the two BuildConfig constants. It is bound under
     * referenceDataBaseUrlQualifier so that it is a separate String binding from the one above.
     */
    private object ReferenceDataBaseUrlDefinition : (Scope, DefinitionParameters) -> String {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): String =
            if (BuildConfig.IS_INTEGRATION) BuildConfig.VIRTUAL_WELLNESS_API_INT_URL
            else BuildConfig.VIRTUAL_WELLNESS_API_URL
    }

    /**
     * VideoTokenRefreshService is built by provideAccessTokenService from two scope-resolved
     * arguments.
     */
    private object VideoTokenRefreshServiceDefinition : (Scope, DefinitionParameters) -> VideoTokenRefreshService {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): VideoTokenRefreshService =
            provideAccessTokenService(scope.get(), scope.get())
    }

    /**
     * single caches one instance per Koin container, created on first request; factory builds a
     * new one on every request; viewModel ties the instance to the Android ViewModel lifecycle.
     * Inside each lambda, this is the resolving Scope and it is the call's DefinitionParameters,
     * both passed on unchanged to the definition objects.
     */
    private fun defineModule(module: Module) {
        module.single { MapperDefinition.invoke(this, it) }
        module.single { ScheduleUriProviderDefinition.invoke(this, it) }
        // Each consumer of preferences must ask for TOOLTIPS_PREFERENCE or APP_PREFERENCES
        // explicitly, since both files share the SharedPreferences type.
        module.single(qualifier = TOOLTIPS_PREFERENCE) { TooltipsPreferencesDefinition.invoke(this, it) }
        module.single { GsonDefinition.invoke(this, it) }
        // Bound only under PASSWORD_TOKEN_STORAGE; a lookup for TokenStorage without that
        // qualifier does not match it.
        module.single<TokenStorage>(qualifier = PASSWORD_TOKEN_STORAGE) { SyncStoreDefinition.invoke(this, it) }
        module.single(qualifier = APP_PREFERENCES) { SharedPreferencesDefinition.invoke(this, it) }
        module.single { ApiServiceDefinition.invoke(this, it) }
        module.single { ClientRepositoryDefinition.invoke(this, it) }
        module.single { AccountDefinition.invoke(this, it) }

        module.single { ProfileDefinition.invoke(this, it) }
        module.single { ProfileRepositoryDefinition.invoke(this, it) }
        module.single { CompositeRepositoryDefinition.invoke(this, it) }
        module.single { EmptyStoreDefinition.invoke(this, it) }
        module.single { EmptyCacheDefinition.invoke(this, it) }
        module.single { EmptyMapperDefinition.invoke(this, it) }
        module.single { EmptyTrackerDefinition.invoke(this, it) }
        module.single { WorkoutRepositoryDefinition.invoke(this, it) }
        module.single { ScheduleRepositoryDefinition.invoke(this, it) }
        module.single { DatabaseDefinition.invoke(this, it) }
        module.single { TokenDaoDefinition.invoke(this, it) }
        module.single { GlobalSettingsDaoBaseDefinition.invoke(this, it) }
        module.single { ConnectV3ApiDefinition.invoke(this, it) }
        module.single { GetSelectedLocationDefinition.invoke(this, it) }
        module.single { ExpandableDefinition.invoke(this, it) }
        // The only factory among the early definitions; everything else down to the URL bindings
        // is cached as a single.
        module.factory(qualifier = baseOkHttpClientQualifier) { BaseOkHttpClientDefinition.invoke(this, it) }
        module.single { WatchProgressSourceDefinition.invoke(this, it) }
        module.single(qualifier = virtualWellnessBaseUrlQualifier) { VirtualWellnessBaseUrlDefinition.invoke(this, it) }
        module.single(qualifier = referenceDataBaseUrlQualifier) { ReferenceDataBaseUrlDefinition.invoke(this, it) }
        module.single { VideoTokenRefreshServiceDefinition.invoke(this, it) }
        // The *Factory objects are called directly with the scope and parameters, while the
        // *Definition classes used further down are instantiated first and then invoked.
        module.factory { ProfileHolderFactory(this, it) }
        module.single { ProfileStateFactory(this, it) }

        // WapServiceImpl is built inline from two scope-resolved values, so that service has no
        // binding of its own here and each LocationRepositoryImpl owns its instance.
        module.single<LocationRepository> { LocationRepositoryImpl(WapServiceImpl(get(), get()), get(), get()) }
        // Wraps the userApi property of the ApiManager single; userApi is also bound directly
        // further down.
        module.single<UserService> { UserServiceImpl(get<ApiManager>().userApi) }
        module.single<UserVisitsRepository> { UserVisitsRepositoryImpl(get()) }
        // Takes the same userApi, one value resolved by type, and the userDao from the BmaDatabase
        // single.
        module.single<UserRepository> { UserRepositoryImpl(get<ApiManager>().userApi, get(), get<BmaDatabase>().userDao()) }
        module.single<SourceListRepository> { UserSiteRepositoryImpl(get()) }
        module.single<ClassService> { ClassServiceImpl(get<ApiManager>().schedulingApi) }
        // As a factory, every request assembles a fresh chain: GetUserId, then
        // GetUserSiteIdsInteractor combining GymIdsProvider and GetUserSitesInteractor. The same
        // inline chain is repeated for PassInactiveViewModel.
        module.factory { GetVisitsRequestBuilder(GetUserId(), GetUserSiteIdsInteractor(GymIdsProvider(get()), GetUserSitesInteractor(get())), get()) }
        module.factory { GetVisits(get(), get()) }
        // GetReviews is built inline around ReviewsServiceImpl over ApiManager.ratingApi, so
        // neither has a binding of its own in this module.
        module.factory { GetProfileScheduleVisits(get(), get(), get(), GetReviews(ReviewsServiceImpl(get<ApiManager>().ratingApi), get())) }
        // CancelBookingRouter receives three cancel interactors built inline. The appointment one
        // wraps AppointmentServiceImpl over a new VisitApi, and because this is a factory, a new
        // VisitApi is created on each request.
        module.factory { CancelBookingRouter(CancelClassInteractor(get()), CancelWaitlist(get()), CancelAppointmentInteractor(AppointmentServiceImpl(VisitApi(get())))) }
        // These four definitions are classes, so a new definition object is constructed before
        // invoke runs; the single still caches only the value it returns.
        module.single { CacheDaoDefinition().invoke(this, it) }
        module.single { CacheTableDefinition().invoke(this, it) }
        module.single { ProfileCacheDefinition().invoke(this, it) }
        module.single { DatabaseCacheDefinition().invoke(this, it) }
        // Exposes the bookingApi of the ApiManager single so it can be injected by its own type.
        module.single { get<ApiManager>().bookingApi }
        // The explicit type arguments bind each product to the named interface type, which is the
        // type consumers must request.
        module.single<GenderOptionSource> { ComponentHFactory(this, it) }
        module.single<EntityListRepository> { ProfileCacheRepositoryFactory(this, it) }
        module.factory { ProfileActionFactory(this, it) }
        module.single { GeofenceManagerFactory(this, it) }
        module.single { FacebookLoginManagerFactory(this, it) }
        module.factory { ProfileStoreFactory(this, it) }
        module.factory { ProfileDaoFactory(this, it) }
        module.factory { ProfilePresenterFactory(this, it) }
        module.single { ProfileUseCaseFactory(this, it) }
        // MarkTooltipSeen is built inline from one scope value; the other four constructor
        // arguments are resolved by their parameter types.
        module.viewModel { ProfileViewModel(MarkTooltipSeen(get()), get(), get(), get(), get()) }
        module.single { get<ApiManager>().userApi }
        // GetUserId also has a factory binding, while the chains above and below construct their
        // own GetUserId directly.
        module.factory { GetUserId() }
        module.single<PurchaseHistoryService> { PlainStoreFactory(this, it) }
        module.single<ItemRepository> { CacheBackedRepositoryFactory(this, it) }
        module.single<PaymentMethodService> { ComponentEFactory(this, it) }
        module.single<PageRepository> { RepositoryDFactory(this, it) }
        module.factory { ProfileInteractorDefinition().invoke(this, it) }
        module.factory { ProfileMapperDefinition().invoke(this, it) }
        module.factory { ProfileDependenciesFactory(this, it) }
        module.factory { ProfileControllerDefinition().invoke(this, it) }
        // Declared with viewModel, so the object ProfileRemoteFactory returns follows the
        // ViewModel lifecycle like the other profile view models.
        module.viewModel { ProfileRemoteFactory(this, it) }
        module.single<ClientBillingSource> { ImageLoaderFactory(this, it) }
        module.single<EntryRepository> { RepositoryFFactory(this, it) }
        // Builds its own GetUserSiteIdsInteractor chain inline instead of resolving one from the
        // container, so it does not share instances with GetVisitsRequestBuilder.
        module.viewModel { PassInactiveViewModel(get(), GetUserId(), GetUserSiteIdsInteractor(GymIdsProvider(get()), GetUserSitesInteractor(get()))) }
        // GymInfoProvider is created inline from one scope-resolved value for each
        // VerifyUserViewModel.
        module.viewModel { VerifyUserViewModel(get(), GetUserId(), GymInfoProvider(get())) }
    }
}
