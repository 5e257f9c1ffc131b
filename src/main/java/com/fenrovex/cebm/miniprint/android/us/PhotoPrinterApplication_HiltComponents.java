/*
 * Declares the Dagger component tree that Hilt uses for this app. SingletonC is the root. Each
 * builder module names one child subcomponent and binds Hilt's builder type to that child's
 * Builder, so installing the module in a parent makes the child reachable from it. The chain runs
 * from SingletonC to ActivityRetainedC and ServiceC, from ActivityRetainedC to ActivityC and
 * ViewModelC, from ActivityC to FragmentC and ViewC, and from FragmentC to ViewWithFragmentC. Each
 * component sees the bindings of all its ancestors, and the injector interfaces it implements set
 * the level at which each screen type gets its members injected.
 */
package com.fenrovex.cebm.miniprint.android.us;

import com.fenrovex.cebm.miniprint.android.us.di.coroutine.CoroutinesModule;
import com.fenrovex.cebm.miniprint.android.us.di.manager.ManagerModule;
import com.fenrovex.cebm.miniprint.android.us.di.repository.LayoutEditingModule;
import com.fenrovex.cebm.miniprint.android.us.di.repository.NotificationModule;
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.ChooseImageActivity_GeneratedInjector;
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView_GeneratedInjector;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.FontsViewModel_HiltModules;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.TextComposeDialog_GeneratedInjector;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView_GeneratedInjector;
import com.fenrovex.cebm.miniprint.android.us.scenes.eula.EulaDialog_GeneratedInjector;
import com.fenrovex.cebm.miniprint.android.us.scenes.eula.EulaViewModel_HiltModules;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.di.LabelModule;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.view.LabelSelectorView_GeneratedInjector;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.viewmodel.LabelViewModel_HiltModules;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutEditingView_GeneratedInjector;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutOverlayView_GeneratedInjector;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutSelectorView2_GeneratedInjector;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutSelectorView_GeneratedInjector;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel.LayoutEditingViewModel_HiltModules;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.NotificationSettingViewModel_HiltModules;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.NotificationSettingView_GeneratedInjector;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.di.NotificationSettingModule;
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.NotificationActivity_GeneratedInjector;
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.NotificationsViewModel_HiltModules;
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.NotificationsView_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holds the nested components and modules, and the private constructor keeps the holder itself
 * from being created.
 */
public final class PhotoPrinterApplication_HiltComponents {
  private PhotoPrinterApplication_HiltComponents() {}

  /**
   * Installing this module in SingletonC makes ServiceC a direct child of the singleton component.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Lets a request for the service component builder type receive ServiceC's builder, which is
     * valid because ServiceC.Builder extends ServiceComponentBuilder.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC, so ActivityRetainedC sits directly under the singleton component and
   * sees all of its bindings.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Supplies ActivityRetainedC.Builder wherever the retained-component builder type is
     * requested, for example through the builder entry point that SingletonC implements.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, which makes each ActivityC a child of the retained component
   * rather than of SingletonC.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Resolved through ActivityComponentManager's builder entry point, which ActivityRetainedC
     * implements.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, so ViewModelC is a sibling of ActivityC and cannot see
   * activity, fragment or view bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Maps the view model builder type to ViewModelC.Builder, which works because the latter
     * extends it.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, so ViewC gets activity-level bindings but none of FragmentC's.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Reached through ViewComponentManager's builder entry point, which ActivityC implements.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, so each FragmentC is created as a child of an activity component.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Found through the fragment builder entry point that ActivityC implements.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, which makes ViewWithFragmentC the deepest level of the tree.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Reached through the ViewComponentManager entry point that FragmentC implements for this
     * builder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Leaf component with no modules or injectors of its own, so it only offers bindings inherited
   * from FragmentC and the levels above it.
   */
  @Subcomponent
  public static abstract class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-level component that lists eleven screen injectors, each adding one inject method.
   * The types they inject can use fragment, activity, retained and singleton bindings. A new
   * screen type injected at this level needs its injector interface added to this list. The
   * FragmentEntryPoint lets Hilt fetch the default view model factory for a fragment.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public static abstract class FragmentC implements CollageEditingView_GeneratedInjector,
      TextComposeDialog_GeneratedInjector,
      PhotoEditingView_GeneratedInjector,
      EulaDialog_GeneratedInjector,
      LabelSelectorView_GeneratedInjector,
      LayoutEditingView_GeneratedInjector,
      LayoutOverlayView_GeneratedInjector,
      LayoutSelectorView2_GeneratedInjector,
      LayoutSelectorView_GeneratedInjector,
      NotificationSettingView_GeneratedInjector,
      NotificationsView_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Component for views tied directly to an activity; with no modules it offers only inherited
   * activity-level and higher bindings.
   */
  @Subcomponent
  public static abstract class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each BindsModule listed adds one view model's binding at this level, and the view model
   * factory module gathers them. The same six view models appear as KeyModules in
   * ActivityRetainedC, so the two lists should stay matched. HiltViewModelFactory reads these
   * bindings through the factories entry point when it creates a view model.
   */
  @Subcomponent(
      modules = {
          EulaViewModel_HiltModules.BindsModule.class,
          FontsViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LabelViewModel_HiltModules.BindsModule.class,
          LayoutEditingViewModel_HiltModules.BindsModule.class,
          NotificationSettingViewModel_HiltModules.BindsModule.class,
          NotificationsViewModel_HiltModules.BindsModule.class
      }
  )
  public static abstract class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-level component with seven activity injectors. Its two wrapper modules provide the
   * activity and its default view model factories, and the two builder modules make FragmentC and
   * ViewC its children. The entry points let Hilt's managers reach those child builders and the
   * view model factory.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public static abstract class ActivityC implements CameraActivity_GeneratedInjector,
      PhotoPrinterActivity_GeneratedInjector,
      PrintQueueActivity_GeneratedInjector,
      SaveImageActivity_GeneratedInjector,
      SplashActivity_GeneratedInjector,
      ChooseImageActivity_GeneratedInjector,
      NotificationActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Hilt's activity-retained level, which holds the lifecycle and SavedStateHandle modules
   * together with the six view model KeyModules. Placing them here makes them visible to the child
   * ViewModelC when a view model is built.
   */
  @Subcomponent(
      modules = {
          EulaViewModel_HiltModules.KeyModule.class,
          FontsViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          LabelViewModel_HiltModules.KeyModule.class,
          LayoutEditingViewModel_HiltModules.KeyModule.class,
          NotificationSettingViewModel_HiltModules.KeyModule.class,
          NotificationsViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  public static abstract class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service-level component with no modules or injectors, so it offers only bindings inherited
   * from SingletonC.
   */
  @Subcomponent
  public static abstract class ServiceC implements ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          CoroutinesModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          LabelModule.class,
          LayoutEditingModule.class,
          ManagerModule.class,
          NotificationModule.class,
          NotificationSettingModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public static abstract class SingletonC implements PhotoPrinterApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
