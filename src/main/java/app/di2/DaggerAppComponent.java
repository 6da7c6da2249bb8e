/*
 * Builds the app's dependency graph as a chain of nested components. builder() yields a
 * SingletonC, whose retained builder yields an ActivityRetainedC, which yields an ActivityC, which
 * yields a FragmentC. ActivityC and FragmentC both hand Hilt's view-model factory a
 * ViewModelCBuilder, which constructs a ViewModelC for each view model a screen asks for.
 * Long-lived objects such as ApiInfo, ApiService, LoginRouter, AccountApi and the repositories are
 * cached in SingletonC behind synchronized lazy accessors. Every child component keeps only a
 * reference to that one SingletonC, so they all draw from the same cache. Use cases, validators
 * and trackers are built anew each time a view-model provider runs, except those fetched from the
 * cached singletons or AppServiceLocator.
 */
package app.di2;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.brivalor.video.KVApp;
import com.lanretix.android.raltenia.Bootstrap;
import com.lanretix.android.raltenia.core.retrofit.ApiInfo;
import com.lanretix.android.raltenia.core.retrofit.ApiInfo_Factory;
import com.lanretix.android.raltenia.core.retrofit.ApiService;
import com.lanretix.android.raltenia.viewmodel.BootstrapViewModel;
import com.lanretix.android.raltenia.viewmodel.HomeTabViewModel;
import com.lanretix.android.raltenia.viewmodel.LiveDetailViewModel;
import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel;
import com.lanretix.android.raltenia.viewmodel.SeasonsViewModel;
import com.lanretix.android.raltenia.viewmodel.ShareViewModel;
import app.bitmap.BlurBackgroundTask;
import app.bitmap.ScaleBitmapTask;
import app.di.DownloadModule;
import app.download.result.GetDownloadResultFlowUseCase;
import app.download.result.GetDownloadStateUseCase;
import app.login.usecase.GetLoginStateUseCase;
import app.prefs.FirstLaunchPrefs;
import app.subscription3.SeriesSubscribeUseCase;
import app.subscription3.SubscribeContentUseCase;
import app.subscription3.VideoSubscribeUseCase;
import app.video.related.LoadRelatedVideosUseCase;
import paging.ClearEpisodeCacheUseCase;
import paging.PrepareCurrentPageEpisodeUseCase;
import paging.PrepareNextPageEpisodeUseCase;
import paging.RefreshCachedEpisodeUseCase;
import priritix.GetProgressLiveDataUseCase;
import priritix.GetProgressMapUseCase;
import priritix.UpdateEpisodesProgressUseCase;
import priritix.UpdateRelatedProgressUseCase;
import priritix.UpdateVideoDetailProgressUseCase;
import synopsis.LoadLongSynopsisUseCase;
import toppage.usecase.KeyButtonUseCase;
import userplan.UpdateUserPlanUseCase;
import videodetail.FirstPlayReporter;
import videodetail.LoadPagedEpisodeUseCase;
import videodetail.LoadPagedVideoUseCase;
import videodetail.LoadRelationListUseCase;
import videodetail.LoadShareActionsUseCase;
import videodetail.LoadTrailerProfileUseCase;
import videodetail.LoadVideoDetailUseCase;
import videodetail.RefreshVideoDetailUseCase;
import videodetail.UpdateVideoDetailPlayStateUseCase;
import videodetail.VideoDetailTracker;
import videodetail.VideoMetadataTextUseCase;
import com.lanretix.android.raltenia.viewmodel.UnlimitedLiveViewModel;
import app.livevideo.AuIdUserLiveKeyButtonUseCase;
import app.livevideo.FetchLiveRelatedUseCase;
import app.livevideo.FetchLiveVideoUseCase;
import app.livevideo.GoogleUserLiveKeyButtonUseCase;
import app.livevideo.LiveKeyButtonUseCase;
import app.livevideo.NonLoginLiveKeyButtonUseCase;
import cylalin.LiveVideoNotStartedFilter;
import cylalin.LiveVideoEndedFilter;
import cylalin.LiveVideoStateFilter;
import cylalin.PlaybackAvailableFilter;
import plan.UpdatePlanStatusUseCase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import app.connectivity.BootstrapBinder;
import app.connectivity.ConnectionFlow;
import app.di.ApiServiceProvider;
import app.di.ConfigApiProvider;
import app.di.ContentApiProvider;
import app.di.AnalyticsProvider;
import app.di.ImageDiskCacheProvider;
import app.di.LoginModule;
import app.repository.DataRepository;
import app.di.PurchaseRepositoryProvider;
import app.di.ProfileProvider;
import app.di.StorageProvider;
import app.login.LoginLifecycle;
import app.login.LoginRouter;
import app.login.NullLoginHandler;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import melnenia.ContinueToWatchDataSource;
import app.content.ui.ExploreFragment;
import app.content.ui.UnlimitedLiveFragment;
import app.injection.ShareBottomSheetFragment;
import app.login.usecase.AccountReadyUseCase;
import app.login.usecase.LoginStatusUseCase;
import app.player.di.PlayerDataModule;
import com.lanretix.android.raltenia.feature.mypage.presentation.MyPageFragment;
import com.lanretix.android.raltenia.feature.mypage.presentation.subscription.SubscriptionFlowFragment;
import com.lanretix.android.raltenia.feature.player.data.source.PlayerRemoteDataSourceImpl;
import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsDetailFragment;
import com.lanretix.android.raltenia.feature.webview.WebViewActivity;
import com.lanretix.android.raltenia.feature.webview.WebViewFragment;
import com.lanretix.android.raltenia.fragment.SettingsFragmentV2;
import com.lanretix.android.raltenia.fragment.SimpleWebViewFragment;
import com.lanretix.android.raltenia.fragment.contentDetail.LiveVideoContainerDetailFragment;
import com.lanretix.android.raltenia.fragment.contentDetail.SeasonsDialogFragment;
import home.SendHomeLaunchedStateUseCase;
import payment.FetchVideosUseCase;
import player.api.PlayerSettingsApi;
import toppage.TopPageRepositoryImpl;
import toppage.usecase.ContinuousWatchListSyncUseCase;
import toppage.usecase.GetContinueToWatchRecordsUseCase;
import toppage.usecase.RemoveFromContinuousWatchListUseCase;
import video.api.VideoApi;
import login.account.AccountApi;
import app.di.AmplifyApiServiceProvider;
import app.amplify.AmplifyConfig;
import app.login.AmplifyLoginPresenter;
import com.lanretix.android.raltenia.amplify.AmplifyManager;
import app.login.signup.AmplifyUserCheckUseCase;
import app.login.signup.AmplifyUserLookupUseCase;
import com.brivalor.video.AppServiceLocator;
import app.di.AuthCategoryProvider;
import app.auth.usecase.AuthTimeoutUseCase;
import app.account.validation.BirthdateValidator;
import app.login.password.ChangePasswordInputUseCase;
import app.login.password.ChangePasswordUseCase;
import app.login.signup.CheckSpecialCharacterUseCase;
import search2.ClearSearchCacheUseCase;
import search2.ClearSearchHistoryUseCase;
import app.login.password.ConfirmPasswordResetUseCase;
import app.login.password.ConfirmSignUpUseCase;
import app.auth.usecase.ConfirmUserAttributeUseCase;
import kotlinx.coroutines.CoroutineDispatcher;
import app.login.signup.DigitUseCase;
import app.login.password.DisabledInputCheckUseCase;
import app.di.DispatcherModule;
import app.di.DownloadModule;
import app.account.validation.EmailValidator;
import search2.EntitlementChecker;
import app.login.signup.EulaUseCase;
import analytics.EventTracker;
import billing.usecase.GetAccountHoldStatusUseCase;
import search2.GetCatalogsUseCase;
import search2.GetDefaultSearchVideoPagingUseCase;
import app.login.signup.GetDuplicateEmailUseCase;
import app.login.usecase.GetEmailStatusUseCase;
import mypage.usecase.GetGmoPaymentMethodStringUseCase;
import app.login.usecase.GetLoginManagerUseCase;
import app.player.setting.GetOpenIDSubscriptionStatusUseCase;
import mypage.usecase.GetOpenIdSubscriptionUseCase;
import app.login.signup.GetPasswordRuleBundleUseCase;
import app.login.password.GetResetCodeInputStateUseCase;
import search2.GetSearchArtistPagingUseCase;
import search2.GetSearchArtistUseCase;
import search2.GetSearchVideoPagingUseCase;
import search2.GetSearchVideoUseCase;
import app.login.usecase.GetSettingLoginTypeUseCase;
import app.login.signup.GetSignInInputStateUseCase;
import app.login.signup.GetSignUpInputStateUseCase;
import app.login.usecase.GetSignUpUserNameUseCase;
import mypage.usecase.GetSubscriptionUseCase;
import search2.GetTabItemsWithoutSearchResultUseCase;
import mypage.usecase.GetTelasaIdSubscriptionUseCase;
import mypage.usecase.GetUserInfoUseCase;
import app.login.usecase.GetUserNameWithEmailUseCase;
import search2.GetVideoProgressesUseCase;
import app.di.GoogleBillingApiServiceProvider;
import com.lanretix.android.raltenia.feature.openid.data.repository.GoogleBillingRepository;
import app.account.validation.InputValidator;
import search2.LastSignInTypeProvider;
import app.di.LoginApiServiceProvider;
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity;
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageViewModel;
import app.di.LoginRemoteDataSourceProvider;
import app.di.LoginRepositoryProvider;
import app.login2.LolaAuthManager;
import app.login.signup.LowercaseUseCase;
import com.lanretix.android.raltenia.viewmodel.MainGenreViewModel;
import app.login.signup.MinLengthUseCase;
import mypage.remote.MyPageApi;
import com.lanretix.android.raltenia.feature.mypage.data.source.remote.MyPageRemoteDataSourceImpl;
import com.lanretix.android.raltenia.feature.mypage.data.repository.MyPageRepositoryImpl;
import validation.rules.NonEmptyFieldValidator;
import com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionActivity;
import app.login.signup.PasswordFormatUseCase;
import app.login.password.PasswordLengthChecker;
import app.account.validation.PasswordMatchValidator;
import app.login.usecase.RegisterTelasaIdUseCase;
import app.account.validation.RequiredFieldValidator;
import app.di.SchedulerModule;
import analytics.ScreenTracker;
import com.lanretix.android.raltenia.feature.search.presentation.artist.SearchArtistFragment;
import com.lanretix.android.raltenia.feature.search.presentation.artist.SearchArtistViewModel;
import search.SearchRepository;
import com.lanretix.android.raltenia.feature.search.presentation.SearchResultFragment;
import com.lanretix.android.raltenia.feature.search.presentation.SearchResultViewModel;
import search2.SearchTypeProvider;
import com.lanretix.android.raltenia.feature.search.presentation.video.SearchVideoFragment;
import com.lanretix.android.raltenia.feature.search.presentation.video.SearchVideoViewModel;
import app.prefs.SettingsPrefs;
import app.login.usecase.SignInUseCase;
import app.login.password.SignOutUseCase;
import app.login.signup.SignUpUseCase;
import app.login.signup.StatsCheckUseCase;
import validation.rules.StringLengthValidator;
import mypage.usecase.SubscriptionStatusFormatter;
import mypage.usecase.SubscriptionStatusMapper;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TELASAIdLoginFragment;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TELASAIdSignUpFragment;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdAccountActivityViewModel;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdAccountFragment;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdAccountViewModel;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdChangePasswordFragment;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdChangePasswordViewModel;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdEmailVerificationFragment;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdEmailVerificationViewModel;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdForgetPasswordFragment;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdForgetPasswordResetCodeFragment;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdForgetPasswordViewModel;
import app.login.TelasaIdLoginHandler;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdLoginViewModel;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdResetCodeViewModel;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdSignUpViewModel;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailFragment;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailVerificationFragment;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailVerificationViewModel;
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailViewModel;
import app.login.password.UpdateEmailInputUseCase;
import app.login.usecase.UpdateEmailUseCase;
import mypage.usecase.UpdateGlobalVariablesUseCase;
import app.auth.usecase.UpdateUserAttributeUseCase;
import app.login.signup.UppercaseUseCase;
import app.login.UserDataEraser;
import app.player.setting.UserEmailUseCase;
import app.login.signup.VerifyBirthdateUseCase;
import app.login.signup.VerifyEmailUseCase;
import app.login.password.VerifyEmailVerificationCodeInputUseCase;
import app.login.usecase.VerifyNewEmailUseCase;
import app.login.password.VerifyOldPasswordInputUseCase;
import app.login.signup.VerifyPasswordUseCase;
import app.login.signup.VerifyRepeatPasswordUseCase;
import app.login.usecase.VerifyTelasaIdPasswordUseCase;
import app.login.password.VerifyVerificationCodeInputUseCase;
import com.lanretix.android.raltenia.feature.player.presentation.PlayerEpisodeViewModel;
import com.lanretix.android.raltenia.feature.player.presentation.PlayerViewModel;
import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsOverviewViewModel;
import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsDetailViewModel;
import app.player.setting.GetAutoSkipOpEdUseCase;
import app.player.setting.PlaybackSpeedUseCase;
import app.player.setting.SaveSelectedPlaybackSpeedUseCase;
import payment.EnableOpEdSkipFeatureUseCase;
import payment.FetchVideosUseCase;
import payment.GetCurrentResolutionUseCase;
import payment.GetPlaybackSpeedUseCase;
import payment.GetSubtitleLanguageUseCase;
import payment.OpEdSkipButtonPolicy;
import payment.OpEdSkipDecider;
import payment.OpEdSkipTracker;
import payment.PlaybackSpeedUpdater;
import payment.SetResolutionUseCase;
import payment.SubtitleLanguageUpdater;
import toppage.usecase.ContinuousWatchListSyncUseCase;
import toppage.usecase.GetContinueToWatchRecordsUseCase;
import toppage.usecase.RemoveFromContinuousWatchListUseCase;

import android.app.backup.BackupManager;
import app.login.usecase.ApiUrlBuilder;
import app.player.setting.AppVersionUseCase;
import app.player.setting.AutoPlayNextEpisodeUseCase;
import app.player.setting.DownloadStateUseCase;
import app.player.setting.GetAutoplayNextEpisodeUseCase;
import app.player.setting.GetDownloadWifiOnlyUseCase;
import app.player.setting.IsAutoSkipEnabledUseCase;
import app.player.setting.IsFhdSupportedUseCase;
import app.player.setting.OpenIdRestoreUseCase;
import app.player.setting.OpenIdSubscriptionStatusTextUseCase;
import app.player.setting.PlayQualityTextUseCase;
import app.player.setting.PlaybackSpeedListUseCase;
import app.player.setting.QualityDialogDataUseCase;
import app.player.setting.SetAutoSkipOpEdUseCase;
import app.player.setting.SubscriptionStatusUseCase;
import app.player.setting.TelasaIdSubscriptionUseCase;
import billing.GoogleBillingManager;
import billing.PurchaseUpdateHandler;
import billing.usecase.BillingWithGoogleUseCase;
import billing.usecase.CheckMultipleSubscriptionUseCase;
import billing.usecase.CheckUserHasFreeTrialUseCase;
import billing.usecase.ConnectPlayServiceUseCase;
import billing.usecase.LoadSubscriptionPageDataUseCase;
import billing.usecase.OpenIDSubscribeUseCase;
import billing.usecase.QueryPurchaseRecordsUseCase;
import billing.usecase.QuerySubscriptionDataUseCase;
import billing.usecase.VerifyPurchaseRecordUseCase;
import com.lanretix.android.raltenia.feature.mypage.presentation.MyPageViewModel;
import com.lanretix.android.raltenia.feature.mypage.presentation.subscription.SubscriptionFlowViewModel;
import com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionViewModel;
import com.lanretix.android.raltenia.feature.webview.WebViewViewModel;
import com.lanretix.android.raltenia.viewmodel.SettingsActivityViewModel;
import com.lanretix.android.raltenia.viewmodel.SettingsViewModel;
import mypage.usecase.DeleteDownloadedVideoUseCase;
import mypage.usecase.GetColdStartStatusUseCase;
import mypage.usecase.GetDownloadsUseCase;
import mypage.usecase.GetFavoriteArtistsUseCase;
import mypage.usecase.GetFavoriteVideosUseCase;
import mypage.usecase.GetLayoutForTabUseCase;
import mypage.usecase.GetPlayHistoryUseCase;
import mypage.usecase.GetVideoProgressUseCase;
import mypage.usecase.GetPurchasedVideosUseCase;
import mypage.usecase.GetSectionsForTabUseCase;
import mypage.usecase.GetVideoInfoUseCase;
import mypage.usecase.SetColdStartUseCase;
import mypage.usecase.SubscriptionImageUrlBuilder;
import mypage.usecase.UpdateDownloadedVideoAvailabilityUseCase;
import setting.SetDownloadWiFiOnlyUseCase;
import setting.SetPushNotificationUseCase;

/**
 * The application's dependency graph, written by hand in the shape Hilt generates it: the singleton
 * component and its activity-retained, activity, fragment and view-model children, each extending
 * the component base that lists the entry points and injectors callers cast it to. Singletons are
 * created on first use; every view model a screen asks for is built here from the modules in
 * app/di and the use cases and repositories it takes.
 */
public final class DaggerAppComponent {
    /**
     * The constructor is private, so builder() is the only way in; the class itself holds no
     * state.
     */
    private DaggerAppComponent() {
    }

    /**
     * Each call returns an independent Builder, and no state is shared between builders.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the application context module and turns it into the root component; it has no
     * other configuration.
     */
    public static final class Builder {
        /**
         * Stays null until applicationContextModule(...) is called, and build() passes it on as it
         * stands.
         */
        private ApplicationContextModule applicationContextModule;

        /**
         * Returns this so calls can be chained; a second call replaces the module given by the
         * first.
         */
        public Builder applicationContextModule(ApplicationContextModule module) {
            this.applicationContextModule = module;
            return this;
        }

        /**
         * Each call creates a new SingletonC, which means a separate graph with its own empty
         * caches. Two builds therefore never share an ApiService or a LoginRouter. The declared
         * return type is the base class that SingletonC extends.
         */
        public ViewModelComponentBase build() {
            return new SingletonC(applicationContextModule);
        }
    }

    /**
     * The root of the graph, holding the application-wide objects. Every child component receives
     * this instance and reads its cached objects through the accessors below.
     */
    static final class SingletonC extends ViewModelComponentBase {
        /**
         * Read once in the constructor and final afterwards. It is the single Context handed to
         * the data sources, use cases and view models that need one.
         */
        final Context context;
        /**
         * This field and the nine after it stay null until their synchronized accessor first runs,
         * then keep that instance for the life of this SingletonC. Code inside the class should
         * call the accessor rather than read the field, because a field that is still null has not
         * been created yet.
         */
        private ApiInfo apiInfo;
        private ApiService apiService;
        private LoginRouter loginRouter;
        private ContinueToWatchDataSource continueToWatchDataSource;
        private AmplifyManager amplifyManager;
        private AccountApi accountApi;
        private PlayerSettingsApi playerSettingsApi;
        private VideoApi videoApi;
        private SearchRepository searchRepository;
        private MyPageApi myPageApi;

        /**
         * The only work done eagerly; every other dependency waits until its first request.
         */
        SingletonC(ApplicationContextModule module) {
            context = ApplicationContextModule_ProvideContextFactory.provideContext(module);
        }

        /**
         * Nothing is injected into the application object; the graph is reached through the
         * accessors instead.
         */
        @Override
        public void inject(KVApp app) {
        }

        /**
         * Each call returns a new builder, but all of them point at this same singleton, so every
         * retained component shares its cache.
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedCBuilder(this);
        }

        /**
         * An empty set, so no entry of this multibinding is contributed.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return Collections.emptySet();
        }

        /**
         * Returns the same cached instance that the login handlers and Amplify use cases receive
         * through amplifyManager().
         */
        @Override
        public AmplifyManager getAmplifyManager() {
            return amplifyManager();
        }

        /**
         * Returns the cached LoginRouter, the same object every GetLoginManagerUseCase built in
         * ViewModelC receives.
         */
        @Override
        public LoginRouter getAppComponent() {
            return loginRouter();
        }

        /**
         * Double creation is prevented by the lock on this SingletonC. If ApiInfo_Factory returned
         * null, the field would stay null and the next call would try again.
         */
        synchronized ApiInfo apiInfo() {
            if (apiInfo == null) {
                apiInfo = ApiInfo_Factory.newInstance(context);
            }
            return apiInfo;
        }

        /**
         * The first call also creates ApiInfo through apiInfo(). Java monitors are reentrant, so
         * that nested synchronized call does not block on the lock already held.
         */
        synchronized ApiService apiService() {
            if (apiService == null) {
                apiService = ApiServiceProvider.provide(apiInfo());
            }
            return apiService;
        }

        /**
         * Backs both the continue-watching sync and the records use cases, so the home tab and the
         * player read and write through one data source.
         */
        synchronized ContinueToWatchDataSource continueToWatchDataSource() {
            if (continueToWatchDataSource == null) {
                continueToWatchDataSource = StorageProvider.provide(context);
            }
            return continueToWatchDataSource;
        }

        /**
         * Not memoized here: each call goes through PurchaseRepositoryProvider.provide again,
         * always with the one cached LoginRouter.
         */
        LoginLifecycle loginLifecycle() {
            return PurchaseRepositoryProvider.provide(loginRouter());
        }

        /**
         * Built on first call and then shared. All four handlers receive the same AmplifyManager
         * and AccountApi, while each handler gets its own new UserDataEraser.
         */
        synchronized LoginRouter loginRouter() {
            if (loginRouter == null) {
                // A single SettingsPrefs reference, shared by the Amplify presenter and the TELASA
                // ID handler.
                SettingsPrefs settings = SettingsPrefs.getInstance();
                // The argument order here must match LoginRouter's constructor. The Amplify
                // presenter also needs the main-thread scheduler, and the last argument comes from
                // ContentApiProvider.
                loginRouter = new LoginRouter(
                        new AmplifyLoginPresenter(amplifyManager(), accountApi(), settings, new UserDataEraser(),
                                SchedulerModule.INSTANCE.getMainThreadScheduler()),
                        new TelasaIdLoginHandler(amplifyManager(), accountApi(), settings, new UserDataEraser()),
                        new app.login2.LoginManager(LolaAuthManager.Companion.getInstance(), accountApi(),
                                new UserDataEraser()),
                        new NullLoginHandler(), ContentApiProvider.provide());
            }
            return loginRouter;
        }

        /**
         * Not cached; every call asks DispatcherModule again, so any dispatcher change there is
         * seen by later use cases.
         */
        CoroutineDispatcher io() {
            return DispatcherModule.INSTANCE.getIoDispatcher();
        }

        /** The TELASA ID user pool (Cognito through Amplify Auth). */
        synchronized AmplifyManager amplifyManager() {
            // Built once with a new AmplifyConfig and the auth category from AuthCategoryProvider.
            // Sign-in, sign-up, password and email flows all go through this one instance.
            if (amplifyManager == null) {
                amplifyManager = new AmplifyManager(new AmplifyConfig(), AuthCategoryProvider.provide());
            }
            return amplifyManager;
        }

        synchronized AccountApi accountApi() {
            // A chain of four providers. The login API service, built on the cached ApiInfo, and
            // the Amplify API service feed the remote data source, and that data source feeds the
            // repository exposed as AccountApi.
            if (accountApi == null) {
                accountApi = LoginRepositoryProvider.provide(LoginRemoteDataSourceProvider.provide(
                        LoginApiServiceProvider.provide(apiInfo()), AmplifyApiServiceProvider.provide()));
            }
            return accountApi;
        }

        /** One search repository, so the video progress the Explore tab loads is the one results show. */
        synchronized SearchRepository searchRepository() {
            // Taken once from AppServiceLocator and then shared by the main-genre, search video,
            // search artist and search result view models.
            if (searchRepository == null) {
                searchRepository = AppServiceLocator.createSearchRepository();
            }
            return searchRepository;
        }

        synchronized PlayerSettingsApi playerSettingsApi() {
            // The remote part uses the cached ApiService and the local part uses SettingsPrefs.
            // Both are assembled by PlayerDataModule into the one repository that the player,
            // settings and player-settings view models all share.
            if (playerSettingsApi == null) {
                playerSettingsApi = PlayerDataModule.INSTANCE.createRepository(
                        PlayerDataModule.INSTANCE.createRemoteDataSource(apiService()),
                        PlayerDataModule.INSTANCE.createLocalDataSource(SettingsPrefs.getInstance()));
            }
            return playerSettingsApi;
        }

        synchronized VideoApi videoApi() {
            if (videoApi == null) {
                // The cached VideoApi is a TopPageRepositoryImpl built over a player remote data
                // source on the shared ApiService, and it runs on the io dispatcher.
                videoApi = new TopPageRepositoryImpl(new PlayerRemoteDataSourceImpl(apiService()), io());
            }
            return videoApi;
        }

        synchronized MyPageApi myPageApi() {
            if (myPageApi == null) {
                // Combines remote calls, made through ApiService and the Google billing API
                // service, with the download manager from DownloadModule. The my page, settings
                // and subscription use cases all reach it through this accessor.
                myPageApi = new MyPageRepositoryImpl(
                        new MyPageRemoteDataSourceImpl(apiService(), GoogleBillingApiServiceProvider.provide()),
                        DownloadModule.INSTANCE.provideDownloadManager(), io());
            }
            return myPageApi;
        }

        /**
         * Not cached. Each call builds a new use case and a new UpdateGlobalVariablesUseCase over
         * the shared MyPageApi and AppService.serviceState.
         */
        GetUserInfoUseCase getUserInfoUseCase() {
            return new GetUserInfoUseCase(myPageApi(), new UpdateGlobalVariablesUseCase(AppService.serviceState));
        }

        /**
         * Not cached, so callers that want one repository for several use cases must keep the
         * returned instance themselves, as openIdSubscriptionStatus() does.
         */
        GoogleBillingRepository googleBillingRepository() {
            return new GoogleBillingRepository(GoogleBillingApiServiceProvider.provide(), apiService());
        }

        GetOpenIDSubscriptionStatusUseCase openIdSubscriptionStatus() {
            // One billing repository is handed to both the account-hold check and the status use
            // case, so a single status call works from one repository.
            GoogleBillingRepository billing = googleBillingRepository();
            return new GetOpenIDSubscriptionStatusUseCase(new GetAccountHoldStatusUseCase(billing, io()), billing, io());
        }

        GetSubscriptionUseCase getSubscriptionUseCase() {
            // status, email and dates are built once and then passed to both the OpenID and the
            // TELASA ID subscription branches, so both branches format from the same instances.
            GetOpenIDSubscriptionStatusUseCase status = openIdSubscriptionStatus();
            UserEmailUseCase email = new UserEmailUseCase(amplifyManager(), io());
            app.player.setting.DateFormatUseCase dates = new app.player.setting.DateFormatUseCase(context, io());
            return new GetSubscriptionUseCase(
                    new GetOpenIdSubscriptionUseCase(context, status, email, dates),
                    new GetTelasaIdSubscriptionUseCase(context, status, new SubscriptionStatusMapper(),
                            new GetGmoPaymentMethodStringUseCase(context, myPageApi()), email, dates),
                    new SubscriptionStatusFormatter(context, AppService.serviceState),
                    AppService.serviceState);
        }

        /**
         * The view models the graph can build, keyed as Hilt's factory looks them up.
         */
        Map<Class<?>, Boolean> viewModelKeys() {
            // A new map on each call, with every value Boolean.TRUE; only the key set matters to
            // the factory.
            Map<Class<?>, Boolean> keys = new HashMap<>();
            // Only the key set of a throwaway ViewModelC is read. Its map values are provider
            // lambdas, and none of them run here. The null SavedStateHandle is therefore never
            // passed to ShareViewModel. Any view model added to getHiltViewModelMap shows up here
            // automatically.
            for (Class<?> key : new ViewModelC(this, null).getHiltViewModelMap().keySet()) {
                keys.put(key, Boolean.TRUE);
            }
            return keys;
        }
    }

    /**
     * Creates activity-retained components for the single SingletonC it was given.
     */
    static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
        private final SingletonC singleton;

        ActivityRetainedCBuilder(SingletonC singleton) {
            this.singleton = singleton;
        }

        /**
         * The holder is ignored and not stored; no retained object here depends on saved state.
         */
        @Override
        public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
            return this;
        }

        /**
         * Each build creates a new retained component with its own lifecycle, all sharing the one
         * singleton.
         */
        @Override
        public ActivityRetainedComponent build() {
            return new ActivityRetainedC(singleton);
        }
    }

    /**
     * Keeps only the singleton and its own retained lifecycle; the activity components it hands
     * out need nothing else from it.
     */
    static final class ActivityRetainedC extends ActivityComponentBase {
        private final SingletonC singleton;
        /**
         * Created once per retained component, so getActivityRetainedLifecycle always returns the
         * same object for this instance.
         */
        private final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();

        ActivityRetainedC(SingletonC singleton) {
            this.singleton = singleton;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // The activity passed in is ignored. Each build makes a new ActivityC that holds only
            // the singleton, so two activities get separate components over the same cache.
            return new ActivityComponentBuilder() {
                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    return new ActivityC(singleton);
                }
            };
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }
    }

    /**
     * The per-activity component: it runs activity injection and supplies the view-model factory
     * and the fragment builder.
     */
    static final class ActivityC extends ApplicationComponentBase {
        private final SingletonC singleton;

        ActivityC(SingletonC singleton) {
            this.singleton = singleton;
        }

        @Override
        public void inject(Bootstrap bootstrap) {
            // Each injection binds a new DelayedRunnableQueue to the bootstrap, so no queued work
            // carries over from one injection to the next.
            BootstrapBinder.bindListener(bootstrap, new MainService.DelayedRunnableQueue());
        }

        // The sign-in choice page and the OpenID subscription page have no injected members.
        @Override
        public void injectLoginPage(LoginPageActivity loginPageActivity) {
        }

        @Override
        public void injectOpenIDSubscriptionActivity(OpenIDSubscriptionActivity activity) {
        }

        @Override
        public void inject(WebViewActivity activity) {
        }

        /**
         * Recomputes the key set on each call and pairs it with a new ViewModelCBuilder. The
         * factory runs a ViewModelC's provider only for a class found in that key set.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    singleton.viewModelKeys(), new ViewModelCBuilder(singleton));
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // The fragment argument is ignored, and each build returns a new FragmentC over the
            // same singleton.
            return new FragmentComponentBuilder() {
                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    return new FragmentC(singleton);
                }
            };
        }
    }

    /**
     * Fragment injection points, all empty, plus the same view-model factory the activity
     * component returns.
     */
    static final class FragmentC extends FragmentComponentBase {
        private final SingletonC singleton;

        FragmentC(SingletonC singleton) {
            this.singleton = singleton;
        }

        // The TELASA ID and search fragments have no injected members: their view models come
        // from the view model component below.
        @Override
        public void injectLoginFragment(TELASAIdLoginFragment fragment) {
        }

        @Override
        public void injectSignUpFragment(TELASAIdSignUpFragment fragment) {
        }

        @Override
        public void inject(TelasaIdAccountFragment fragment) {
        }

        @Override
        public void injectChangePasswordFragment(TelasaIdChangePasswordFragment fragment) {
        }

        @Override
        public void injectEmailVerificationFragment(TelasaIdEmailVerificationFragment fragment) {
        }

        @Override
        public void inject(TelasaIdForgetPasswordFragment fragment) {
        }

        @Override
        public void inject(TelasaIdForgetPasswordResetCodeFragment fragment) {
        }

        @Override
        public void injectUpdateEmailFragment(TelasaIdUpdateEmailFragment fragment) {
        }

        @Override
        public void injectUpdateEmailVerificationFragment(TelasaIdUpdateEmailVerificationFragment fragment) {
        }

        @Override
        public void injectSearchResult(SearchResultFragment fragment) {
        }

        @Override
        public void inject(SearchVideoFragment fragment) {
        }

        @Override
        public void injectSearchArtistFragment(SearchArtistFragment fragment) {
        }

        // Neither do the other screens' fragments.
        @Override public void injectMyPage(MyPageFragment fragment) { }
        @Override public void inject2(SubscriptionFlowFragment fragment) { }
        @Override public void injectPlayerSettingsDetailFragment(PlayerSettingsDetailFragment fragment) { }
        @Override public void inject(WebViewFragment fragment) { }
        @Override public void inject(ExploreFragment fragment) { }
        @Override public void injectSettingsFragment(SettingsFragmentV2 fragment) { }
        @Override public void injectSimpleWebViewFragment(SimpleWebViewFragment fragment) { }
        @Override public void inject(LiveVideoContainerDetailFragment fragment) { }
        @Override public void inject(SeasonsDialogFragment fragment) { }
        @Override public void injectFragment(UnlimitedLiveFragment fragment) { }
        @Override public void inject(ShareBottomSheetFragment fragment) { }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    singleton.viewModelKeys(), new ViewModelCBuilder(singleton));
        }
    }

    /**
     * Collects the optional SavedStateHandle for one ViewModelC, then builds it.
     */
    static final class ViewModelCBuilder implements ViewModelComponentBuilder {
        private final SingletonC singleton;
        /**
         * Stays null unless savedStateHandle(...) is called before build().
         */
        private SavedStateHandle savedStateHandle;

        ViewModelCBuilder(SingletonC singleton) {
            this.singleton = singleton;
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            // A later call replaces the handle stored by an earlier one.
            this.savedStateHandle = handle;
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
            return this;
        }

        @Override
        public ViewModelComponent build() {
            // Passes whatever handle was set, possibly null. Only ShareViewModel's provider reads
            // it.
            return new ViewModelC(singleton, savedStateHandle);
        }
    }

    /**
     * Builds view models: each map entry is a provider lambda that constructs its view model and
     * all of that view model's use cases when it is invoked.
     */
    static final class ViewModelC extends ServiceComponentBase {
        /**
         * Every cached object and the Context are reached through this field.
         */
        private final SingletonC s;
        private final SavedStateHandle savedStateHandle;

        ViewModelC(SingletonC singleton, SavedStateHandle savedStateHandle) {
            this.s = singleton;
            this.savedStateHandle = savedStateHandle;
        }

        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            // A new map on each call. Entries are suppliers, so building the map constructs
            // nothing, and each provider call makes a fresh view model with fresh use cases.
            Map<Class<?>, Provider<ViewModel>> map = new HashMap<>();
            // Bootstrap combines analytics, a new login lifecycle from loginLifecycle(), a
            // connectivity flow on the app Context, and a home-launched-state use case.
            map.put(BootstrapViewModel.class, () -> new BootstrapViewModel(
                    AnalyticsProvider.provide(),
                    s.loginLifecycle(),
                    new ConnectionFlow(s.context),
                    new usecase.SetHomeLaunchedStateUseCase(ConfigApiProvider.provide(), ImageDiskCacheProvider.provide())));
            // The catalog comes from AppServiceLocator's data repository, while clearing search
            // history goes through the shared search repository.
            map.put(MainGenreViewModel.class, () -> new MainGenreViewModel(
                    new GetCatalogsUseCase(AppServiceLocator.getDataRepository()),
                    new ClearSearchHistoryUseCase(s.searchRepository()), new ScreenTracker(), main()));
            map.put(SearchResultViewModel.class, this::searchResultViewModel);
            // The paging, progress and default-paging use cases all wrap the one cached search
            // repository, so search results and their progress come from the same store.
            map.put(SearchVideoViewModel.class, () -> new SearchVideoViewModel(
                    new GetSearchVideoPagingUseCase(s.searchRepository()),
                    new GetSettingLoginTypeUseCase(SettingsPrefs.getInstance(), s.io()),
                    new GetVideoProgressesUseCase(s.searchRepository()),
                    new GetDefaultSearchVideoPagingUseCase(s.searchRepository()), new EventTracker(), main()));
            map.put(SearchArtistViewModel.class, () -> new SearchArtistViewModel(
                    new GetSearchArtistPagingUseCase(s.searchRepository()), new EventTracker(), main()));
            // Gets a new GetLoginManagerUseCase over the shared LoginRouter.
            map.put(LoginPageViewModel.class, () -> new LoginPageViewModel(
                    loginManagerUseCase(), main(), SchedulerModule.INSTANCE.getMainThreadScheduler()));
            map.put(TelasaIdAccountActivityViewModel.class, () -> new TelasaIdAccountActivityViewModel(
                    loginManagerUseCase(), SettingsPrefs.getInstance(), main(),
                    SchedulerModule.INSTANCE.getMainThreadScheduler()));
            map.put(TelasaIdAccountViewModel.class, () -> new TelasaIdAccountViewModel(
                    new UserEmailUseCase(s.amplifyManager(), s.io()), main()));
            // accountApi is passed directly and is also the base of three of the use cases, so
            // every one of them talks to the same cached AccountApi.
            map.put(TelasaIdLoginViewModel.class, () -> new TelasaIdLoginViewModel(
                    s.accountApi(), SettingsPrefs.getInstance(), new SignInUseCase(s.amplifyManager(), s.io()),
                    new GetUserNameWithEmailUseCase(s.accountApi(), s.io()),
                    new GetSignInInputStateUseCase(verifyEmail(), s.io()),
                    new RegisterTelasaIdUseCase(s.accountApi(), s.io()), new StatsCheckUseCase(), main()));
            // Two different DateFormatUseCase classes are in use in this component: this one is
            // from the signup package and takes only the io dispatcher.
            map.put(TelasaIdSignUpViewModel.class, () -> new TelasaIdSignUpViewModel(
                    new app.login.signup.DateFormatUseCase(s.io()), passwordRules(), new EulaUseCase(s.io()),
                    new GetSignUpInputStateUseCase(verifyEmail(),
                            new VerifyBirthdateUseCase(new BirthdateValidator(), new RequiredFieldValidator(), s.io()),
                            verifyPassword(), verifyRepeatPassword(), s.io()),
                    new StatsCheckUseCase(), new GetDuplicateEmailUseCase(s.accountApi()),
                    new GetSignUpUserNameUseCase(s.accountApi(), s.io()),
                    new SignUpUseCase(s.amplifyManager(), s.io()), new PasswordLengthChecker(),
                    new ScreenTracker(), new EventTracker(), main()));
            // The code check comes from verifyCode(). Confirming the sign-up and looking up the
            // user both go through the shared AmplifyManager.
            map.put(TelasaIdEmailVerificationViewModel.class, () -> new TelasaIdEmailVerificationViewModel(
                    verifyCode(), new ConfirmSignUpUseCase(s.amplifyManager(), s.io()),
                    new AmplifyUserLookupUseCase(s.amplifyManager(), s.io()), main()));
            // Resolves a user name from an email through AccountApi, then checks the user with
            // Amplify before the reset flow goes on.
            map.put(TelasaIdForgetPasswordViewModel.class, () -> new TelasaIdForgetPasswordViewModel(
                    new GetUserNameWithEmailUseCase(s.accountApi(), s.io()), verifyEmail(),
                    new AmplifyUserCheckUseCase(s.amplifyManager(), s.io()),
                    new GetEmailStatusUseCase(s.accountApi(), s.io()), main()));
            // Reset-code input combines a non-empty code check with the same password and
            // repeat-password checks that sign-up uses.
            map.put(TelasaIdResetCodeViewModel.class, () -> new TelasaIdResetCodeViewModel(
                    passwordRules(),
                    new GetResetCodeInputStateUseCase(
                            new VerifyEmailVerificationCodeInputUseCase(new NonEmptyFieldValidator(), s.io()),
                            verifyPassword(), verifyRepeatPassword(), s.io()),
                    new StatsCheckUseCase(), new ConfirmPasswordResetUseCase(s.amplifyManager(), s.io()),
                    new AmplifyUserCheckUseCase(s.amplifyManager(), s.io()), new DisabledInputCheckUseCase(s.io()),
                    new PasswordLengthChecker(), main()));
            // passwordRules() runs here, again inside VerifyOldPasswordInputUseCase, and again
            // inside verifyPassword(), so this view model holds three separate rule bundles.
            map.put(TelasaIdChangePasswordViewModel.class, () -> new TelasaIdChangePasswordViewModel(
                    passwordRules(),
                    new ChangePasswordInputUseCase(
                            new VerifyOldPasswordInputUseCase(passwordRules(), new InputValidator(),
                                    new RequiredFieldValidator(), s.io()),
                            verifyPassword(), verifyRepeatPassword(), s.io()),
                    new StatsCheckUseCase(), new ChangePasswordUseCase(s.amplifyManager(), s.io()),
                    loginManagerUseCase(), new SignOutUseCase(s.amplifyManager(), s.io()),
                    SettingsPrefs.getInstance(), new PasswordLengthChecker(), main(),
                    SchedulerModule.INSTANCE.getMainThreadScheduler()));
            // The password check needs both AccountApi and AmplifyManager. Auth timeout, attribute
            // update and new-email checks are separate use cases.
            map.put(TelasaIdUpdateEmailViewModel.class, () -> new TelasaIdUpdateEmailViewModel(
                    new VerifyTelasaIdPasswordUseCase(s.accountApi(), s.amplifyManager(), s.io()),
                    new AuthTimeoutUseCase(s.amplifyManager(), s.io()),
                    new VerifyNewEmailUseCase(s.accountApi(), s.io()), passwordRules(),
                    new UpdateEmailInputUseCase(verifyEmail(), s.io()),
                    new UpdateUserAttributeUseCase(s.amplifyManager(), s.io()), new StatsCheckUseCase(),
                    SettingsPrefs.getInstance(), main()));
            // Confirms the changed email attribute with Amplify, records it through AccountApi,
            // and can sign out through the shared login router.
            map.put(TelasaIdUpdateEmailVerificationViewModel.class, () -> new TelasaIdUpdateEmailVerificationViewModel(
                    verifyCode(), new ConfirmUserAttributeUseCase(s.amplifyManager(), s.io()),
                    new UpdateEmailUseCase(s.accountApi(), s.io()),
                    new UpdateUserAttributeUseCase(s.amplifyManager(), s.io()), loginManagerUseCase(),
                    new SignOutUseCase(s.amplifyManager(), s.io()), SettingsPrefs.getInstance(), main(),
                    SchedulerModule.INSTANCE.getMainThreadScheduler()));
            // Uses LoginModule's data repository and the shared continue-to-watch data source.
            // RemoveFromContinuousWatchListUseCase runs on the shared VideoApi, while
            // FetchVideosUseCase uses the player settings repository.
            map.put(HomeTabViewModel.class, () -> new HomeTabViewModel(
                    AppService.serviceState,
                    LoginModule.INSTANCE.provideDataRepository(),
                    SettingsPrefs.getInstance(),
                    new SendHomeLaunchedStateUseCase(SettingsPrefs.getInstance(), s.io()),
                    new GetLoginManagerUseCase(s.loginRouter(), s.io()),
                    new AccountReadyUseCase(s.accountApi()),
                    new LoginStatusUseCase(s.accountApi()),
                    new FetchVideosUseCase(s.playerSettingsApi()),
                    new RemoveFromContinuousWatchListUseCase(s.videoApi()),
                    new ContinuousWatchListSyncUseCase(s.continueToWatchDataSource()),
                    new GetContinueToWatchRecordsUseCase(s.continueToWatchDataSource()),
                    s.io()));
            // The key button is chosen by login type in liveKeyButtonUseCase(). The video itself
            // comes from AppServiceLocator's data repository.
            map.put(LiveDetailViewModel.class, () -> new LiveDetailViewModel(
                    liveKeyButtonUseCase(),
                    new FetchLiveVideoUseCase(AppServiceLocator.getDataRepository(), s.io()),
                    new FetchLiveRelatedUseCase(s.io()),
                    new UpdatePlanStatusUseCase(s.io()),
                    main()));
            map.put(PlayerViewModel.class, this::playerViewModel);
            map.put(PlayerEpisodeViewModel.class, this::playerEpisodeViewModel);
            // The overview reads subtitle, resolution and speed from the same cached
            // PlayerSettingsApi that the detail screen writes through.
            map.put(PlayerSettingsOverviewViewModel.class, () -> new PlayerSettingsOverviewViewModel(
                    new GetSubtitleLanguageUseCase(s.playerSettingsApi()),
                    new GetCurrentResolutionUseCase(s.playerSettingsApi()),
                    new GetPlaybackSpeedUseCase(s.playerSettingsApi()), main()));
            // Writes resolution, speed and subtitle language through three separate use cases on
            // the shared player settings repository.
            map.put(PlayerSettingsDetailViewModel.class, () -> new PlayerSettingsDetailViewModel(s.context,
                    new SetResolutionUseCase(s.playerSettingsApi()), new PlaybackSpeedUpdater(s.playerSettingsApi()),
                    new SubtitleLanguageUpdater(s.playerSettingsApi()), new EventTracker(), main()));
            map.put(UnlimitedLiveViewModel.class, () -> new UnlimitedLiveViewModel(main()));
            map.put(VideoDetailViewModel.class, this::videoDetailViewModel);
            map.put(SeasonsViewModel.class, () -> new SeasonsViewModel(main()));
            // The only view model that receives savedStateHandle, and it is null when the
            // ViewModelCBuilder was never given one.
            map.put(ShareViewModel.class, () -> new ShareViewModel(savedStateHandle, new LoadShareActionsUseCase(main()), main()));
            map.put(SettingsViewModel.class, this::settingsViewModel);
            map.put(SettingsActivityViewModel.class, () -> new SettingsActivityViewModel(
                    loginManagerUseCase(), SettingsPrefs.getInstance(), main(),
                    SchedulerModule.INSTANCE.getMainThreadScheduler()));
            map.put(MyPageViewModel.class, this::myPageViewModel);
            // The image URL builder uses the cached ApiInfo, so it shares the API base settings
            // with every service built from it.
            map.put(SubscriptionFlowViewModel.class, () -> new SubscriptionFlowViewModel(
                    new GetSettingLoginTypeUseCase(SettingsPrefs.getInstance(), s.io()),
                    new SubscriptionImageUrlBuilder(s.context, s.apiInfo()), new ScreenTracker(), new EventTracker(), main()));
            map.put(WebViewViewModel.class, () -> new WebViewViewModel(
                    new ScreenTracker(), new EventTracker(), main()));
            map.put(OpenIDSubscriptionViewModel.class, this::openIdSubscriptionViewModel);
            // The detail use case comes from AppServiceLocator rather than being built here,
            // unlike most dependencies in this map.
            map.put(com.lanretix.android.raltenia.feature.toppage.presentation.seemore.SeeMoreViewModel.class,
                    () -> new com.lanretix.android.raltenia.feature.toppage.presentation.seemore.SeeMoreViewModel(
                            new RemoveFromContinuousWatchListUseCase(s.videoApi()), new EventTracker(),
                            AppServiceLocator.INSTANCE.getLoadVideoDetailUseCase(), main()));
            return map;
        }

        /** Settings: playback, download and push settings in prefs, the plan status and sign-out. */
        private SettingsViewModel settingsViewModel() {
            // Each local below is built once and then passed to more than one constructor
            // argument.
            CoroutineDispatcher io = s.io();
            SettingsPrefs settings = SettingsPrefs.getInstance();
            PlayerSettingsApi api = s.playerSettingsApi();
            // saveSpeed goes both into speed and straight to the view model, so both paths save
            // through one instance.
            SaveSelectedPlaybackSpeedUseCase saveSpeed = new SaveSelectedPlaybackSpeedUseCase(settings, api, s.context);
            PlaybackSpeedUseCase speed = new PlaybackSpeedUseCase(settings, api, saveSpeed);
            // One plan use case is shared by the view model, the OpenID status text and the TELASA
            // ID subscription use case.
            UpdatePlanStatusUseCase plan = new UpdatePlanStatusUseCase(io);
            // The same status, email and dates feed the OpenID text and the TELASA ID use case,
            // matching how getSubscriptionUseCase() wires its two branches.
            GetOpenIDSubscriptionStatusUseCase status = s.openIdSubscriptionStatus();
            UserEmailUseCase email = new UserEmailUseCase(s.amplifyManager(), io);
            app.player.setting.DateFormatUseCase dates = new app.player.setting.DateFormatUseCase(s.context, io);
            // A long positional argument list; its order must match SettingsViewModel's
            // constructor exactly. The restore flow verifies purchases through a fresh billing
            // repository from googleBillingRepository().
            return new SettingsViewModel(new PlayQualityTextUseCase(settings, s.context, io), speed, saveSpeed,
                    new PlaybackSpeedListUseCase(speed, s.context), new GetDownloadWifiOnlyUseCase(settings, io),
                    new EnableOpEdSkipFeatureUseCase(api), new GetAutoSkipOpEdUseCase(settings, io),
                    new GetAutoplayNextEpisodeUseCase(settings, io), new IsAutoSkipEnabledUseCase(settings, io), plan,
                    s.getUserInfoUseCase(), new SubscriptionStatusUseCase(s.context, io),
                    new OpenIdSubscriptionStatusTextUseCase(s.context, plan, status, email, dates, io),
                    new TelasaIdSubscriptionUseCase(s.context, plan, status, new SubscriptionStatusMapper(),
                            new GetGmoPaymentMethodStringUseCase(s.context, s.myPageApi()), email, dates, io),
                    new AppVersionUseCase(s.context, io), new SetDownloadWiFiOnlyUseCase(settings, io),
                    new SetAutoSkipOpEdUseCase(settings, io), new AutoPlayNextEpisodeUseCase(settings, io),
                    new SetPushNotificationUseCase(settings, io), new QualityDialogDataUseCase(s.context, io),
                    new DownloadStateUseCase(io), loginManagerUseCase(), new GetSettingLoginTypeUseCase(settings, io),
                    new OpenIdRestoreUseCase(new ConnectPlayServiceUseCase(io), new QueryPurchaseRecordsUseCase(io),
                            new VerifyPurchaseRecordUseCase(s.googleBillingRepository(), io), io),
                    settings, new BackupManager(s.context), new GoogleBillingManager(new PurchaseUpdateHandler()),
                    new ApiUrlBuilder(s.apiInfo()), new EventTracker(), new IsFhdSupportedUseCase(io), main(),
                    SchedulerModule.INSTANCE.getMainThreadScheduler(), s.context);
        }

        /** My page: the user, the plan, and the sections of the "mypage" tab layout. */
        private MyPageViewModel myPageViewModel() {
            // Every my page use case below wraps this one cached MyPageApi.
            MyPageApi api = s.myPageApi();
            // One downloads use case is shared by the availability updater and the section
            // builder, so both see the same download list source.
            GetDownloadsUseCase downloads = new GetDownloadsUseCase(api);
            return new MyPageViewModel(s.getUserInfoUseCase(),
                    new GetSettingLoginTypeUseCase(SettingsPrefs.getInstance(), s.io()), s.getSubscriptionUseCase(),
                    new SetColdStartUseCase(new GetColdStartStatusUseCase(api)),
                    new GetSectionsForTabUseCase(new GetLayoutForTabUseCase(api), new GetPlayHistoryUseCase(api),
                            new GetFavoriteVideosUseCase(api), new GetFavoriteArtistsUseCase(api),
                            new GetPurchasedVideosUseCase(api),
                            new UpdateDownloadedVideoAvailabilityUseCase(downloads, new GetVideoInfoUseCase(api),
                                    new DeleteDownloadedVideoUseCase(api)), downloads),
                    new GetVideoProgressUseCase(api), loginManagerUseCase(), new ApiUrlBuilder(s.apiInfo()), new EventTracker(),
                    new ScreenTracker(), SettingsPrefs.getInstance(), main());
        }

        /** The Google Play plan page: the served Play Billing library and the purchase verification API. */
        private OpenIDSubscriptionViewModel openIdSubscriptionViewModel() {
            CoroutineDispatcher io = s.io();
            // One billing repository backs the account-hold, free-trial, purchase-verification and
            // multiple-subscription checks in this view model.
            GoogleBillingRepository billing = s.googleBillingRepository();
            // The page data loader connects to Play, checks account hold and free trial, and
            // queries plans. Subscribing bills first and then verifies the purchase record.
            return new OpenIDSubscriptionViewModel(
                    new LoadSubscriptionPageDataUseCase(s.context, new GetAccountHoldStatusUseCase(billing, io),
                            new ConnectPlayServiceUseCase(io), new CheckUserHasFreeTrialUseCase(billing, io),
                            new QuerySubscriptionDataUseCase(io), io),
                    new OpenIDSubscribeUseCase(new BillingWithGoogleUseCase(io), new VerifyPurchaseRecordUseCase(billing, io), io),
                    new CheckMultipleSubscriptionUseCase(billing), new GoogleBillingManager(new PurchaseUpdateHandler()), main());
        }

        /** The player screen's view model: OP/ED skip, speed, subtitles and the continue-watching list. */
        private PlayerViewModel playerViewModel() {
            // The skip, subtitle, resolution and speed use cases all share this cached repository.
            PlayerSettingsApi api = s.playerSettingsApi();
            SettingsPrefs settings = SettingsPrefs.getInstance();
            // The continue-watching use cases match the home tab's, so both screens update one
            // list through the shared VideoApi and data source.
            return new PlayerViewModel(
                    new EnableOpEdSkipFeatureUseCase(api), new OpEdSkipTracker(), new OpEdSkipButtonPolicy(),
                    new GetAutoSkipOpEdUseCase(settings, s.io()), new GetSubtitleLanguageUseCase(api),
                    new GetCurrentResolutionUseCase(api),
                    new PlaybackSpeedUseCase(settings, api, new SaveSelectedPlaybackSpeedUseCase(settings, api, s.context)),
                    new GetPlaybackSpeedUseCase(api), new PlaybackSpeedUpdater(api), new EventTracker(),
                    new OpEdSkipDecider(), new FetchVideosUseCase(api), new RemoveFromContinuousWatchListUseCase(s.videoApi()),
                    new ContinuousWatchListSyncUseCase(s.continueToWatchDataSource()),
                    new GetContinueToWatchRecordsUseCase(s.continueToWatchDataSource()), main());
        }

        /** The player's series: its episodes around the playing one, the next episode and what a tap on it may do. */
        private PlayerEpisodeViewModel playerEpisodeViewModel() {
            // Every use case in this view model, and the view model itself, runs on this single
            // dispatcher.
            CoroutineDispatcher d = main();
            DataRepository data = LoginModule.INSTANCE.provideDataRepository();
            // One key-button instance from AppServiceLocator is shared by episode loading and by
            // next/previous click handling.
            KeyButtonUseCase keyButton = AppServiceLocator.INSTANCE.getKeyButtonUseCase();
            // pagedVideos is both passed directly and wrapped inside the episode loader, so one
            // paging source serves both.
            LoadPagedVideoUseCase pagedVideos = new LoadPagedVideoUseCase(data, d);
            return new PlayerEpisodeViewModel(new videodetail.LoadSeriesUseCase(data, d),
                    new paging.PreparePreloadPageUseCase(new paging.PreparePreviousPageEpisodeUseCase(d),
                            new PrepareCurrentPageEpisodeUseCase(d), new PrepareNextPageEpisodeUseCase(d), d),
                    pagedVideos,
                    new paging.LoadPagedEpisodeUseCase(new LoadPagedEpisodeUseCase(pagedVideos, keyButton,
                            AppServiceLocator.INSTANCE.getVideoMetadataTextUseCase(),
                            new GetDownloadStateUseCase(DownloadModule.INSTANCE.provideDownloadManager(), d), d), d),
                    new PrepareCurrentPageEpisodeUseCase(d), new UpdateUserPlanUseCase(d), new ClearEpisodeCacheUseCase(data, d),
                    new player.usecase.PlayerNextPreviousClickedActionUseCase(keyButton, d),
                    new player.usecase.NextEpisodeUseCase(SettingsPrefs.getInstance(), d), d);
        }

        /** The video/series detail: its use cases on the app's data repository and key-button rules. */
        private VideoDetailViewModel videoDetailViewModel() {
            // As in the player episode view model, this one dispatcher is shared by every use case
            // here.
            CoroutineDispatcher d = main();
            DataRepository data = LoginModule.INSTANCE.provideDataRepository();
            app.cooperation.DownloadManager downloads = DownloadModule.INSTANCE.provideDownloadManager();
            // downloadState is shared by episode loading, the relation list and the view model
            // itself, and all of them use the one download manager.
            GetDownloadStateUseCase downloadState = new GetDownloadStateUseCase(downloads, d);
            KeyButtonUseCase keyButton = AppServiceLocator.INSTANCE.getKeyButtonUseCase();
            VideoMetadataTextUseCase metadata = AppServiceLocator.INSTANCE.getVideoMetadataTextUseCase();
            LoadVideoDetailUseCase loadDetail = AppServiceLocator.INSTANCE.getLoadVideoDetailUseCase();
            LoadPagedEpisodeUseCase episodes = new LoadPagedEpisodeUseCase(
                    new LoadPagedVideoUseCase(data, d), keyButton, metadata, downloadState, d);
            // progress is used directly and also wrapped by UpdateEpisodesProgressUseCase, so
            // detail and episode progress update through one instance.
            UpdateVideoDetailProgressUseCase progress = new UpdateVideoDetailProgressUseCase(metadata, keyButton, d);
            // loadDetail is also wrapped by RefreshVideoDetailUseCase, and episodes by
            // RefreshCachedEpisodeUseCase, so refreshes reload through the same loaders. Related
            // videos come from LoginModule's socket repository.
            return new VideoDetailViewModel(loadDetail, episodes,
                    new LoadRelatedVideosUseCase(LoginModule.INSTANCE.provideSocketRepository(), d),
                    new LoadRelationListUseCase(data, keyButton, metadata, downloadState, d),
                    new SubscribeContentUseCase(new VideoSubscribeUseCase(data, d), new SeriesSubscribeUseCase(data, d), d),
                    new LoadShareActionsUseCase(d), new GetDownloadResultFlowUseCase(downloads, d), downloadState,
                    new GetProgressLiveDataUseCase(data, d), new GetProgressMapUseCase(data, d), progress,
                    new UpdateEpisodesProgressUseCase(progress, d), new UpdateRelatedProgressUseCase(d),
                    new GetLoginStateUseCase(s.loginLifecycle(), d), new ScaleBitmapTask(d), new BlurBackgroundTask(d),
                    new PrepareNextPageEpisodeUseCase(d), new PrepareCurrentPageEpisodeUseCase(d),
                    new RefreshCachedEpisodeUseCase(episodes, d), new UpdateUserPlanUseCase(d),
                    new ClearEpisodeCacheUseCase(data, d), new LoadLongSynopsisUseCase(data, d),
                    new LoadTrailerProfileUseCase(data, d), new UpdateVideoDetailPlayStateUseCase(d),
                    new RefreshVideoDetailUseCase(loadDetail, d), new VideoDetailTracker(),
                    new FirstPlayReporter(new FirstLaunchPrefs()), SchedulerModule.INSTANCE.getMainThreadScheduler(), d);
        }

        /** The live key button by who is signed in; each rule chain has its own filters. */
        private LiveKeyButtonUseCase liveKeyButtonUseCase() {
            // The constructor takes four rule chains, then SettingsPrefs and io. The non-login
            // chain has no playback-available filter, while the other three do. The second and
            // fourth arguments are two separate calls to auIdLiveKeyButtonUseCase(), so they are
            // distinct instances.
            return new LiveKeyButtonUseCase(
                    new NonLoginLiveKeyButtonUseCase(new LiveVideoStateFilter(), new LiveVideoNotStartedFilter(),
                            new LiveVideoEndedFilter(), s.io()),
                    auIdLiveKeyButtonUseCase(),
                    new GoogleUserLiveKeyButtonUseCase(new LiveVideoStateFilter(), new LiveVideoNotStartedFilter(),
                            new PlaybackAvailableFilter(), new LiveVideoEndedFilter(), s.io()),
                    auIdLiveKeyButtonUseCase(),
                    SettingsPrefs.getInstance(), s.io());
        }

        /**
         * Each call makes a new chain with its own four filters.
         */
        private AuIdUserLiveKeyButtonUseCase auIdLiveKeyButtonUseCase() {
            return new AuIdUserLiveKeyButtonUseCase(new LiveVideoStateFilter(), new LiveVideoNotStartedFilter(),
                    new PlaybackAvailableFilter(), new LiveVideoEndedFilter(), s.io());
        }

        /**
         * Returns DispatcherModule's default dispatcher. Every view model and use case here that
         * is given main() or d runs on it.
         */
        private CoroutineDispatcher main() {
            return DispatcherModule.INSTANCE.getDefaultDispatcher();
        }

        private SearchResultViewModel searchResultViewModel() {
            SearchRepository repository = s.searchRepository();
            SettingsPrefs settings = SettingsPrefs.getInstance();
            // One search repository backs the video search, artist search and cache clearing
            // inside the tab-items use case. The entitlement check reads AppService.serviceState.
            return new SearchResultViewModel(
                    new SearchTypeProvider(settings, new EntitlementChecker(AppService.serviceState)),
                    new GetTabItemsWithoutSearchResultUseCase(new GetSearchVideoUseCase(repository),
                            new GetSearchArtistUseCase(repository), new ClearSearchCacheUseCase(repository)),
                    new GetSettingLoginTypeUseCase(settings, s.io()), s.getUserInfoUseCase(),
                    s.getSubscriptionUseCase(), loginManagerUseCase(), new EventTracker(),
                    new LastSignInTypeProvider(settings), main());
        }

        /**
         * A new use case on each call, always over the one cached LoginRouter.
         */
        private GetLoginManagerUseCase loginManagerUseCase() {
            return new GetLoginManagerUseCase(s.loginRouter(), s.io());
        }

        /**
         * Six rule use cases, all on the io dispatcher. Each call builds a new bundle, so callers
         * never share rule instances.
         */
        private GetPasswordRuleBundleUseCase passwordRules() {
            CoroutineDispatcher io = s.io();
            return new GetPasswordRuleBundleUseCase(new MinLengthUseCase(io), new LowercaseUseCase(io),
                    new DigitUseCase(io), new CheckSpecialCharacterUseCase(io), new UppercaseUseCase(io),
                    new PasswordFormatUseCase(io), io);
        }

        private VerifyEmailUseCase verifyEmail() {
            // The email format check and the required-field check together decide validity.
            return new VerifyEmailUseCase(new EmailValidator(), new RequiredFieldValidator(), s.io());
        }

        private VerifyPasswordUseCase verifyPassword() {
            // Builds its own password rule bundle through passwordRules().
            return new VerifyPasswordUseCase(passwordRules(), new InputValidator(), new RequiredFieldValidator(), s.io());
        }

        private VerifyRepeatPasswordUseCase verifyRepeatPassword() {
            // Checks that the repeated password matches and is not empty.
            return new VerifyRepeatPasswordUseCase(new PasswordMatchValidator(), new RequiredFieldValidator(), s.io());
        }

        private VerifyVerificationCodeInputUseCase verifyCode() {
            // The verification code is checked by a string-length validator only.
            return new VerifyVerificationCodeInputUseCase(new StringLengthValidator(), s.io());
        }

        /**
         * Returns an empty map, so no view model here is built through assisted injection.
         */
        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return Collections.emptyMap();
        }
    }
}
