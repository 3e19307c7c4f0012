/*
 * Builds the object graph behind ApplicationComponent by hand. The Builder takes the application,
 * creates a ComposerModule and calls the constructor, which fills every Provider field in
 * initialize. The message and list repositories, the subscribers URL store, the view-model factory
 * and the auth-state repository are wrapped in DoubleCheck, so each is created at most once per
 * component; the view-model providers are left unwrapped. inject(app) gives the application two
 * dispatching injectors, both built from one class-keyed map of per-screen builder providers. When
 * an activity or the receiver is injected later, its builder makes a small inner injector that
 * writes its fields from this component's shared providers.
 */
package com.brivolor.acomposer.di;

import android.app.Activity;
import android.content.BroadcastReceiver;

import androidx.lifecycle.ViewModel;

import com.brivolor.acomposer.BaseActivityInjector;
import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.ComposerApplicationInjector;
import com.brivolor.acomposer.CurateViewActivity;
import com.brivolor.acomposer.CurateViewActivityInjector;
import com.brivolor.acomposer.SendSuccessActivity;
import com.brivolor.acomposer.broadcast.BroadcastResultReceiver;
import com.brivolor.acomposer.broadcast.ReceiverInjector;
import com.brivolor.acomposer.di2.ComposerModule;
import com.brivolor.acomposer.di2.ComposerModuleProvideComposerFactory;
import com.brivolor.acomposer.di2.ListRepositoryFactory;
import com.brivolor.acomposer.di2.MessageFactory;
import com.brivolor.acomposer.di2.OauthServiceFactory;
import com.brivolor.acomposer.di2.SettingsFactory;
import com.brivolor.acomposer.di2.AppAuthActivitySubcomponent;
import com.brivolor.acomposer.di2.InjectorSubcomponent;
import com.brivolor.acomposer.di2.CurateViewSubcomponent;
import com.brivolor.acomposer.di2.ContentBlockEditSubcomponent;
import com.brivolor.acomposer.di2.ChooseListSubcomponent;
import com.brivolor.acomposer.di2.PreviewSubcomponent;
import com.brivolor.acomposer.di2.ReviewAndSendSubcomponent;
import com.brivolor.acomposer.di2.ScheduleSubcomponent;
import com.brivolor.acomposer.di2.ScheduleSuccessSubcomponent;
import com.brivolor.acomposer.di2.SendSuccessSubcomponent;
import com.brivolor.acomposer.di2.SettingsSubcomponent;
import com.brivolor.acomposer.di2.ShareSubcomponent;
import com.brivolor.acomposer.di2.CollectSubscribersSubcomponent;
import com.brivolor.acomposer.di2.ComposerWebViewSubcomponent;
import com.brivolor.acomposer.edit.ContentBlockEditActivity;
import com.brivolor.acomposer.edit.EditContentBlockViewModel;
import com.brivolor.acomposer.edit.EditContentBlockViewModelFactory;
import com.brivolor.acomposer.list.ChooseListActivity;
import com.brivolor.acomposer.list.ChooseListActivityInjector;
import com.brivolor.acomposer.list.ChooseListViewModel;
import com.brivolor.acomposer.list.ChooseListViewModel_Factory;
import com.brivolor.acomposer.list.ListsRepository;
import com.brivolor.acomposer.message.MessageRepository;
import com.brivolor.acomposer.message.view.MessageViewModel;
import com.brivolor.acomposer.message.view.MessageViewModelFactory;
import com.brivolor.acomposer.preview.PreviewActivity;
import com.brivolor.acomposer.review.ReviewAndSendActivity;
import com.brivolor.acomposer.review.SelectedListViewModel;
import com.brivolor.acomposer.review.SelectedListViewModelFactory;
import com.brivolor.acomposer.schedule.ScheduleActivity;
import com.brivolor.acomposer.schedule.ScheduleSuccessActivity;
import com.brivolor.acomposer.settings.CollectSubscribersUrlStore;
import com.brivolor.acomposer.settings.SettingsActivity;
import com.brivolor.acomposer.share.ShareActivity;
import com.brivolor.acomposer.subscribers.CollectSubscribersActivity;
import com.brivolor.acomposer.subscribers.CollectSubscribersViewModel;
import com.brivolor.acomposer.subscribers.CollectSubscribersViewModelFactory;
import com.brivolor.acomposer.web.ComposerWebViewActivity;
import com.brivolor.common.di.viewmodel.ViewModelFactory;
import com.brivolor.common.di.viewmodel.ViewModelFactoryProvider;
import com.brivolor.common.oauth2.AppAuthActivity;
import com.brivolor.common.oauth2.AuthStateRepository;
import com.brivolor.common.oauth2.AuthStateUtils;
import com.google.common.collect.ImmutableMap;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Instances come only from Builder.build. The private constructor runs initialize before the
 * component is returned, and this order matters because inject and every inner injector read the
 * provider fields that initialize sets.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Holds one Provider per screen. Each get() returns a new builder, and these providers are the
   * values of the map that activityInjectors assembles.
   */
  private Provider<CurateViewSubcomponent.Injector.Builder> curateViewFactory;

  private Provider<ContentBlockEditSubcomponent.Injector.Builder> contentBlockEditFactory;

  private Provider<ReviewAndSendSubcomponent.Injector.Builder> reviewAndSendFactory;

  private Provider<ChooseListSubcomponent.Injector.Builder> chooseListFactory;

  private Provider<ScheduleSubcomponent.Injector.Builder> scheduleFactory;

  private Provider<SendSuccessSubcomponent.Injector.Builder> sendSuccessFactory;

  private Provider<ScheduleSuccessSubcomponent.Injector.Builder> scheduleSuccessFactory;

  private Provider<SettingsSubcomponent.Injector.Builder> settingsFactory;

  private Provider<PreviewSubcomponent.Injector.Builder> previewFactory;

  private Provider<ShareSubcomponent.Injector.Builder> shareFactory;

  private Provider<ComposerWebViewSubcomponent.Injector.Builder> composerWebViewFactory;

  private Provider<CollectSubscribersSubcomponent.Injector.Builder> collectSubscribersFactory;

  private Provider<AppAuthActivitySubcomponent.Injector.Builder> appAuthFactory;

  /**
   * This provider serves the receiver rather than an activity, yet it sits in the same class-keyed
   * map as the activity builders.
   */
  private Provider<InjectorSubcomponent.Injector.Builder> broadcastResultReceiverFactory;

  /**
   * Memoized with DoubleCheck in initialize, so every injection site that calls get() receives the
   * same MessageRepository for as long as this component lives.
   */
  private Provider<MessageRepository> messageProvider;

  /**
   * This provider is not wrapped in DoubleCheck here. Whether get() reuses a view model therefore
   * depends only on the provider that MessageViewModelFactory returns.
   */
  private Provider<MessageViewModel> messageViewModelProvider;

  private Provider<EditContentBlockViewModel> contentBlockEditViewModelProvider;

  private Provider<ListsRepository> listProvider;

  private Provider<SelectedListViewModel> reviewViewModelProvider;

  private Provider<ChooseListViewModel> listViewModelProvider;

  private Provider<CollectSubscribersUrlStore> settingsProvider;

  private Provider<CollectSubscribersViewModel> subscribersViewModelProvider;

  /**
   * Keyed by view-model class and filled with the five view-model providers. To add a view model,
   * put a new entry here and raise the size hint passed to builder.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMap;

  /**
   * Memoized, so every activity that is handed a factory below receives the same ViewModelFactory
   * instance.
   */
  private Provider<ViewModelFactory> viewModelFactory;

  /**
   * Read only by the AppAuthActivity injector. Because it is memoized, every AppAuthActivity
   * injected by this component gets the same repository.
   */
  private Provider<AuthStateRepository> oauthProvider;

  /**
   * Kept as a field because the inner injectors call provideComposer on it each time they inject
   * an activity.
   */
  private final ComposerModule composerModule;

  /**
   * Assigns the module and then wires all providers. Only provider objects are created at this
   * point, because DoubleCheck delays the real repositories and factory until their first get().
   */
  private DaggerApplicationComponent(ComposerModule composerModuleParam, ComposerApplication application) {
    this.composerModule = composerModuleParam;
    initialize(composerModuleParam, application);
  }

  /**
   * Entry point for callers: set the application on the returned builder, then call build.
   */
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Returns a new map on each call, keyed by concrete class. The raw Provider casts switch off
   * generic checks, so each key must be paired with the builder for that same class; a wrong
   * pairing would still compile and would fail only when that object is injected.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> activityInjectors() {
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builder()
    .put(CurateViewActivity.class, (Provider) curateViewFactory)
    .put(ContentBlockEditActivity.class, (Provider) contentBlockEditFactory)
    .put(ReviewAndSendActivity.class, (Provider) reviewAndSendFactory)
    .put(ChooseListActivity.class, (Provider) chooseListFactory)
    .put(ScheduleActivity.class, (Provider) scheduleFactory)
    .put(SendSuccessActivity.class, (Provider) sendSuccessFactory)
    .put(ScheduleSuccessActivity.class, (Provider) scheduleSuccessFactory)
    .put(SettingsActivity.class, (Provider) settingsFactory)
    .put(PreviewActivity.class, (Provider) previewFactory)
    .put(ShareActivity.class, (Provider) shareFactory)
    .put(ComposerWebViewActivity.class, (Provider) composerWebViewFactory)
    .put(CollectSubscribersActivity.class, (Provider) collectSubscribersFactory)
    .put(AppAuthActivity.class, (Provider) appAuthFactory)
    .put(com.brivolor.acomposer.broadcast.BroadcastResultReceiver.class, (Provider) broadcastResultReceiverFactory)
    .build();
  }

  /**
   * Dispatches on the runtime class of the injected activity through the map above. The second,
   * string-keyed map is empty, so only class keys can match.
   */
  private DispatchingAndroidInjector<Activity> activityInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(activityInjectors(), ImmutableMap.of());
  }

  /**
   * Built from the same class-keyed map as activityInjector, so a BroadcastResultReceiver is
   * resolved through its own entry in that shared map.
   */
  private DispatchingAndroidInjector<BroadcastReceiver> receiverInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(activityInjectors(), ImmutableMap.of());
  }

  /**
   * The unchecked and raw-type warnings come from the raw Provider casts in the view-model map
   * further down.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initialize(final ComposerModule composerModuleParam, final ComposerApplication application) {
    // Each anonymous provider returns a new builder on every get(), so no per-screen state carries
    // over from one injection to the next.
    this.curateViewFactory = new Provider<CurateViewSubcomponent.Injector.Builder>() {
      @Override
      public CurateViewSubcomponent.Injector.Builder get() {
        return new CurateViewInjectorFactory();
      }
    };
    this.contentBlockEditFactory = new Provider<ContentBlockEditSubcomponent.Injector.Builder>() {
      @Override
      public ContentBlockEditSubcomponent.Injector.Builder get() {
        return new ContentBlockEditInjectorFactory();
      }
    };
    this.reviewAndSendFactory = new Provider<ReviewAndSendSubcomponent.Injector.Builder>() {
      @Override
      public ReviewAndSendSubcomponent.Injector.Builder get() {
        return new ReviewAndSendInjectorFactory();
      }
    };
    this.chooseListFactory = new Provider<ChooseListSubcomponent.Injector.Builder>() {
      @Override
      public ChooseListSubcomponent.Injector.Builder get() {
        return new ChooseListInjectorFactory();
      }
    };
    this.scheduleFactory = new Provider<ScheduleSubcomponent.Injector.Builder>() {
      @Override
      public ScheduleSubcomponent.Injector.Builder get() {
        return new ScheduleInjectorFactory();
      }
    };
    this.sendSuccessFactory = new Provider<SendSuccessSubcomponent.Injector.Builder>() {
      @Override
      public SendSuccessSubcomponent.Injector.Builder get() {
        return new SendSuccessInjectorFactory();
      }
    };
    this.scheduleSuccessFactory = new Provider<ScheduleSuccessSubcomponent.Injector.Builder>() {
      @Override
      public ScheduleSuccessSubcomponent.Injector.Builder get() {
        return new ScheduleSuccessInjectorFactory();
      }
    };
    this.settingsFactory = new Provider<SettingsSubcomponent.Injector.Builder>() {
      @Override
      public SettingsSubcomponent.Injector.Builder get() {
        return new SettingsInjectorFactory();
      }
    };
    this.previewFactory = new Provider<PreviewSubcomponent.Injector.Builder>() {
      @Override
      public PreviewSubcomponent.Injector.Builder get() {
        return new PreviewInjectorFactory();
      }
    };
    this.shareFactory = new Provider<ShareSubcomponent.Injector.Builder>() {
      @Override
      public ShareSubcomponent.Injector.Builder get() {
        return new ShareInjectorFactory();
      }
    };
    this.composerWebViewFactory = new Provider<ComposerWebViewSubcomponent.Injector.Builder>() {
      @Override
      public ComposerWebViewSubcomponent.Injector.Builder get() {
        return new ComposerWebViewInjectorFactory();
      }
    };
    this.collectSubscribersFactory = new Provider<CollectSubscribersSubcomponent.Injector.Builder>() {
      @Override
      public CollectSubscribersSubcomponent.Injector.Builder get() {
        return new CollectSubscribersInjectorFactory();
      }
    };
    this.appAuthFactory = new Provider<AppAuthActivitySubcomponent.Injector.Builder>() {
      @Override
      public AppAuthActivitySubcomponent.Injector.Builder get() {
        return new AppAuthInjectorFactory();
      }
    };
    this.broadcastResultReceiverFactory = new Provider<InjectorSubcomponent.Injector.Builder>() {
      @Override
      public InjectorSubcomponent.Injector.Builder get() {
        return new BroadcastResultReceiverInjectorFactory();
      }
    };
    // The repository comes first because the two view-model providers on the next lines capture
    // messageProvider. If they were created before this assignment, they would hold null.
    this.messageProvider = DoubleCheck.provider(MessageFactory.create());
    this.messageViewModelProvider = MessageViewModelFactory.create(messageProvider);
    // Shares the same memoized MessageRepository as the message view model above.
    this.contentBlockEditViewModelProvider = EditContentBlockViewModelFactory.create(messageProvider);
    // The same ordering rule applies here: listProvider feeds the review and choose-list view
    // models, so it has to exist before them.
    this.listProvider = DoubleCheck.provider(ListRepositoryFactory.create());
    this.reviewViewModelProvider = SelectedListViewModelFactory.create(listProvider);
    this.listViewModelProvider = ChooseListViewModel_Factory.create(listProvider);
    // The memoized collect-subscribers URL store, which in this class is read only by the
    // subscribers view-model provider.
    this.settingsProvider = DoubleCheck.provider(SettingsFactory.create());
    this.subscribersViewModelProvider = CollectSubscribersViewModelFactory.create(settingsProvider);
    // Five entries for five view models, with 5 as the expected size. Each value is cast raw so
    // that a Provider of a specific view model fits Provider<ViewModel>. The map has to be built
    // after all five providers are assigned, because it captures their current values.
    this.viewModelMap = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5).put(MessageViewModel.class, (Provider) messageViewModelProvider).put(EditContentBlockViewModel.class, (Provider) contentBlockEditViewModelProvider).put(SelectedListViewModel.class, (Provider) reviewViewModelProvider).put(ChooseListViewModel.class, (Provider) listViewModelProvider).put(CollectSubscribersViewModel.class, (Provider) subscribersViewModelProvider).build();
    // Created after the map so that it wraps the filled map provider. DoubleCheck then makes this
    // one factory instance for the whole component.
    this.viewModelFactory = DoubleCheck.provider(ViewModelFactoryProvider.of(viewModelMap));
    // Depends on nothing else in this method. It only has to be assigned before any
    // AppAuthActivity is injected.
    this.oauthProvider = DoubleCheck.provider(OauthServiceFactory.create());
  }

  /**
   * Only the application is injected directly. Activities and the receiver are injected later
   * through the dispatchers stored on it here.
   */
  @Override
  public void inject(ComposerApplication app) {
    injectComposerApplication(app);
  }

  /**
   * Each call builds fresh dispatchers and a fresh class map, but they draw on the same memoized
   * providers, so the shared instances stay the same.
   */
  private ComposerApplication injectComposerApplication(ComposerApplication instance) {
    ComposerApplicationInjector.injectActivityInjector(instance, activityInjector());
    ComposerApplicationInjector.injectBroadcastReceiverInjector(instance, receiverInjector());
    return instance;
  }

  /**
   * Made fresh by broadcastResultReceiverFactory for each injection request.
   */
  private final class BroadcastResultReceiverInjectorFactory implements InjectorSubcomponent.Injector.Builder {
    /**
     * Rejects a null receiver with a NullPointerException before any injector is created.
     */
    @Override
    public InjectorSubcomponent.Injector create(BroadcastResultReceiver receiver) {
      Preconditions.checkNotNull(receiver);
      return new BroadcastResultReceiverInjector(receiver);
    }
  }

  private final class BroadcastResultReceiverInjector implements InjectorSubcomponent.Injector {
    /**
     * The receiver argument is not stored. The injector works only through the component's fields,
     * and inject acts on whatever receiver it is passed.
     */
    private BroadcastResultReceiverInjector(BroadcastResultReceiver receiver) {
    }

    @Override
    public void inject(BroadcastResultReceiver receiver) {
      injectBroadcastResultReceiver(receiver);
    }

    /**
     * Gives the receiver the component's single MessageRepository, the same object that the
     * review, edit and curate activities receive.
     */
    private BroadcastResultReceiver injectBroadcastResultReceiver(BroadcastResultReceiver instance) {
      ReceiverInjector.injectMessageRepository(instance, messageProvider.get());
      return instance;
    }
  }

  private final class AppAuthInjectorFactory implements AppAuthActivitySubcomponent.Injector.Builder {
    @Override
    public AppAuthActivitySubcomponent.Injector create(AppAuthActivity activity) {
      // A null activity fails here with a NullPointerException.
      Preconditions.checkNotNull(activity);
      return new AppAuthInjector(activity);
    }
  }

  private final class AppAuthInjector implements AppAuthActivitySubcomponent.Injector {
    private AppAuthInjector(AppAuthActivity activity) {
    }

    @Override
    public void inject(AppAuthActivity activity) {
      injectAppAuth(activity);
    }

    private AppAuthActivity injectAppAuth(AppAuthActivity instance) {
      // Sets the repository through AuthStateUtils rather than a generated member injector. It
      // uses the memoized instance, so each injected AppAuthActivity sees the same auth-state
      // repository.
      AuthStateUtils.setAuthStateRepository(instance, oauthProvider.get());
      return instance;
    }
  }

  private final class CollectSubscribersInjectorFactory implements CollectSubscribersSubcomponent.Injector.Builder {
    @Override
    public CollectSubscribersSubcomponent.Injector create(CollectSubscribersActivity activity) {
      Preconditions.checkNotNull(activity);
      return new CollectSubscribersInjector(activity);
    }
  }

  private final class CollectSubscribersInjector implements CollectSubscribersSubcomponent.Injector {
    private CollectSubscribersInjector(CollectSubscribersActivity activity) {
    }

    @Override
    public void inject(CollectSubscribersActivity activity) {
      injectCollectSubscribers(activity);
    }

    private CollectSubscribersActivity injectCollectSubscribers(CollectSubscribersActivity instance) {
      // provideComposer runs on each injection with no DoubleCheck around it, so any reuse of the
      // root layout provider depends on the module method itself.
      BaseActivityInjector.injectRootLayoutProvider(instance, ComposerModuleProvideComposerFactory.provideComposer(composerModule));
      // The fully qualified name is needed because this component's own inner class is also called
      // CollectSubscribersInjector.
      com.brivolor.acomposer.subscribers.CollectSubscribersInjector.injectViewModelFactory(instance, viewModelFactory.get());
      return instance;
    }
  }

  private final class ComposerWebViewInjectorFactory implements ComposerWebViewSubcomponent.Injector.Builder {
    @Override
    public ComposerWebViewSubcomponent.Injector create(ComposerWebViewActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ComposerWebViewInjector(activity);
    }
  }

  private final class ComposerWebViewInjector implements ComposerWebViewSubcomponent.Injector {
    private ComposerWebViewInjector(ComposerWebViewActivity activity) {
    }

    @Override
    public void inject(ComposerWebViewActivity activity) {
      injectComposerWebView(activity);
    }

    /**
     * Sets only the root layout provider; this screen receives no repository and no view-model
     * factory.
     */
    private ComposerWebViewActivity injectComposerWebView(ComposerWebViewActivity instance) {
      BaseActivityInjector.injectRootLayoutProvider(instance, ComposerModuleProvideComposerFactory.provideComposer(composerModule));
      return instance;
    }
  }

  private final class ShareInjectorFactory implements ShareSubcomponent.Injector.Builder {
    @Override
    public ShareSubcomponent.Injector create(ShareActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ShareInjector(activity);
    }
  }

  private final class ShareInjector implements ShareSubcomponent.Injector {
    private ShareInjector(ShareActivity activity) {
    }

    @Override
    public void inject(ShareActivity activity) {
      injectShare(activity);
    }

    /**
     * Like the web view screen, the share screen gets the root layout provider and nothing else.
     */
    private ShareActivity injectShare(ShareActivity instance) {
      BaseActivityInjector.injectRootLayoutProvider(instance, ComposerModuleProvideComposerFactory.provideComposer(composerModule));
      return instance;
    }
  }

  private final class PreviewInjectorFactory implements PreviewSubcomponent.Injector.Builder {
    @Override
    public PreviewSubcomponent.Injector create(PreviewActivity activity) {
      Preconditions.checkNotNull(activity);
      return new PreviewInjector(activity);
    }
  }

  private final class PreviewInjector implements PreviewSubcomponent.Injector {
    private PreviewInjector(PreviewActivity activity) {
    }

    @Override
    public void inject(PreviewActivity activity) {
      injectPreview(activity);
    }

    /**
     * The preview screen gets only the root layout provider.
     */
    private PreviewActivity injectPreview(PreviewActivity instance) {
      BaseActivityInjector.injectRootLayoutProvider(instance, ComposerModuleProvideComposerFactory.provideComposer(composerModule));
      return instance;
    }
  }

  private final class SettingsInjectorFactory implements SettingsSubcomponent.Injector.Builder {
    @Override
    public SettingsSubcomponent.Injector create(SettingsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SettingsInjector(activity);
    }
  }

  private final class SettingsInjector implements SettingsSubcomponent.Injector {
    private SettingsInjector(SettingsActivity activity) {
    }

    @Override
    public void inject(SettingsActivity activity) {
      injectSettings(activity);
    }

    /**
     * The settings screen gets only the root layout provider. The collect-subscribers URL store
     * reaches code only through the subscribers view model, not through this injector.
     */
    private SettingsActivity injectSettings(SettingsActivity instance) {
      BaseActivityInjector.injectRootLayoutProvider(instance, ComposerModuleProvideComposerFactory.provideComposer(composerModule));
      return instance;
    }
  }

  private final class ScheduleSuccessInjectorFactory implements ScheduleSuccessSubcomponent.Injector.Builder {
    @Override
    public ScheduleSuccessSubcomponent.Injector create(ScheduleSuccessActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ScheduleSuccessInjector(activity);
    }
  }

  private final class ScheduleSuccessInjector implements ScheduleSuccessSubcomponent.Injector {
    private ScheduleSuccessInjector(ScheduleSuccessActivity activity) {
    }

    @Override
    public void inject(ScheduleSuccessActivity activity) {
      injectScheduleSuccess(activity);
    }

    /**
     * Gets only the root layout provider, just as the schedule and send-success screens do.
     */
    private ScheduleSuccessActivity injectScheduleSuccess(ScheduleSuccessActivity instance) {
      BaseActivityInjector.injectRootLayoutProvider(instance, ComposerModuleProvideComposerFactory.provideComposer(composerModule));
      return instance;
    }
  }

  private final class SendSuccessInjectorFactory implements SendSuccessSubcomponent.Injector.Builder {
    @Override
    public SendSuccessSubcomponent.Injector create(SendSuccessActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SendSuccessInjector(activity);
    }
  }

  private final class SendSuccessInjector implements SendSuccessSubcomponent.Injector {
    private SendSuccessInjector(SendSuccessActivity activity) {
    }

    @Override
    public void inject(SendSuccessActivity activity) {
      injectSendSuccess(activity);
    }

    private SendSuccessActivity injectSendSuccess(SendSuccessActivity instance) {
      BaseActivityInjector.injectRootLayoutProvider(instance, ComposerModuleProvideComposerFactory.provideComposer(composerModule));
      return instance;
    }
  }

  private final class ScheduleInjectorFactory implements ScheduleSubcomponent.Injector.Builder {
    @Override
    public ScheduleSubcomponent.Injector create(ScheduleActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ScheduleInjector(activity);
    }
  }

  private final class ScheduleInjector implements ScheduleSubcomponent.Injector {
    private ScheduleInjector(ScheduleActivity activity) {
    }

    @Override
    public void inject(ScheduleActivity activity) {
      injectSchedule(activity);
    }

    private ScheduleActivity injectSchedule(ScheduleActivity instance) {
      BaseActivityInjector.injectRootLayoutProvider(instance, ComposerModuleProvideComposerFactory.provideComposer(composerModule));
      return instance;
    }
  }

  private final class ChooseListInjectorFactory implements ChooseListSubcomponent.Injector.Builder {
    @Override
    public ChooseListSubcomponent.Injector create(ChooseListActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ChooseListInjector(activity);
    }
  }

  private final class ChooseListInjector implements ChooseListSubcomponent.Injector {
    private ChooseListInjector(ChooseListActivity activity) {
    }

    @Override
    public void inject(ChooseListActivity activity) {
      injectChooseList(activity);
    }

    /**
     * Besides the layout provider, the list chooser receives the shared ViewModelFactory, which
     * can supply ChooseListViewModel from the map.
     */
    private ChooseListActivity injectChooseList(ChooseListActivity instance) {
      BaseActivityInjector.injectRootLayoutProvider(instance, ComposerModuleProvideComposerFactory.provideComposer(composerModule));
      ChooseListActivityInjector.injectViewModelFactory(instance, viewModelFactory.get());
      return instance;
    }
  }

  private final class ReviewAndSendInjectorFactory implements ReviewAndSendSubcomponent.Injector.Builder {
    @Override
    public ReviewAndSendSubcomponent.Injector create(ReviewAndSendActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ReviewAndSendInjector(activity);
    }
  }

  private final class ReviewAndSendInjector implements ReviewAndSendSubcomponent.Injector {
    private ReviewAndSendInjector(ReviewAndSendActivity activity) {
    }

    @Override
    public void inject(ReviewAndSendActivity activity) {
      injectReviewAndSend(activity);
    }

    private ReviewAndSendActivity injectReviewAndSend(ReviewAndSendActivity instance) {
      // Sets the layout provider first, then the repository, then the view-model factory.
      BaseActivityInjector.injectRootLayoutProvider(instance, ComposerModuleProvideComposerFactory.provideComposer(composerModule));
      // Qualified names avoid a clash with this component's inner ReviewAndSendInjector. The
      // repository passed here is the same object that the message view models in the map were
      // built with.
      com.brivolor.acomposer.review.ReviewAndSendInjector.injectMessageRepository(instance, messageProvider.get());
      // The same factory also supplies SelectedListViewModel, which is backed by the memoized
      // ListsRepository.
      com.brivolor.acomposer.review.ReviewAndSendInjector.injectViewModelFactory(instance, viewModelFactory.get());
      return instance;
    }
  }

  private final class ContentBlockEditInjectorFactory implements ContentBlockEditSubcomponent.Injector.Builder {
    @Override
    public ContentBlockEditSubcomponent.Injector create(ContentBlockEditActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ContentBlockEditInjector(activity);
    }
  }

  private final class ContentBlockEditInjector implements ContentBlockEditSubcomponent.Injector {
    private ContentBlockEditInjector(ContentBlockEditActivity activity) {
    }

    @Override
    public void inject(ContentBlockEditActivity activity) {
      injectContentBlockEdit(activity);
    }

    private ContentBlockEditActivity injectContentBlockEdit(ContentBlockEditActivity instance) {
      BaseActivityInjector.injectRootLayoutProvider(instance, ComposerModuleProvideComposerFactory.provideComposer(composerModule));
      // Again written with qualified names, because this component has an inner class named
      // ContentBlockEditInjector.
      com.brivolor.acomposer.edit.ContentBlockEditInjector.injectMessageRepository(instance, messageProvider.get());
      // The factory can supply EditContentBlockViewModel, which was built from the same
      // MessageRepository that is injected on the line above.
      com.brivolor.acomposer.edit.ContentBlockEditInjector.injectViewModelFactory(instance, viewModelFactory.get());
      return instance;
    }
  }

  private final class CurateViewInjectorFactory implements CurateViewSubcomponent.Injector.Builder {
    @Override
    public CurateViewSubcomponent.Injector create(CurateViewActivity activity) {
      Preconditions.checkNotNull(activity);
      return new CurateViewInjector(activity);
    }
  }

  private final class CurateViewInjector implements CurateViewSubcomponent.Injector {
    private CurateViewInjector(CurateViewActivity activity) {
    }

    @Override
    public void inject(CurateViewActivity activity) {
      injectCurateView(activity);
    }

    private CurateViewActivity injectCurateView(CurateViewActivity instance) {
      BaseActivityInjector.injectRootLayoutProvider(instance, ComposerModuleProvideComposerFactory.provideComposer(composerModule));
      // The curate screen, the editor, the review screen and the receiver all hold this same
      // MessageRepository object.
      CurateViewActivityInjector.injectMessageRepository(instance, messageProvider.get());
      CurateViewActivityInjector.injectViewModelFactory(instance, viewModelFactory.get());
      return instance;
    }
  }

  /**
   * Each build() makes a new component with its own ComposerModule and its own memoized instances,
   * so two built components share nothing.
   */
  private static final class Builder implements ApplicationComponent.Builder {
    private ComposerApplication application;

    @Override
    public ApplicationComponent.Builder application(ComposerApplication application) {
      return setApplication(application);
    }

    /**
     * Fails fast with a NullPointerException on null, so an explicit null never reaches build.
     */
    public Builder setApplication(ComposerApplication application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      // Throws IllegalStateException if application was never set, so a component cannot be built
      // without it.
      Preconditions.checkBuilderRequirement(application, ComposerApplication.class);

      // The module is always created here with its no-argument constructor; callers have no way to
      // supply their own.
      return new DaggerApplicationComponent(new ComposerModule(), application);
    }
  }
}
