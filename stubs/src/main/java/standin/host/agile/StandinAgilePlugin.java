// Stand-in host: the agile add-on, a plug-in of its own installed in the host. It runs in its own Spring context
// (a child of the host's, so its components use the host's services), exports some services in the OSGi registry
// under their interfaces' names, and publishes its context there under its plug-in key, through which other
// plug-ins reach its internal components by bean name.
package standin.host.agile;

import com.atlassian.greenhopper.api.customfield.ManagedCustomFieldsService;
import com.atlassian.greenhopper.api.issuetype.ManagedIssueTypesService;
import com.atlassian.greenhopper.model.lexorank.LexoRank;
import com.atlassian.greenhopper.service.issuelink.EpicService;
import com.atlassian.greenhopper.service.rapid.view.RapidViewService;
import com.atlassian.greenhopper.service.sprint.SprintIssueService;
import com.atlassian.greenhopper.service.sprint.SprintService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginInformation;
import com.pyxis.greenhopper.jira.license.GreenHopperLicenseManager;

import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;
import standin.host.HostDatabase;
import standin.host.StandinPluginAccessor;
import standin.host.jira.StandinCustomFieldTypes;

@Component
public class StandinAgilePlugin implements SmartInitializingSingleton, DisposableBean
{
    public static final String KEY = "com.pyxis.greenhopper.jira";
    /**
     * The add-on ships with the host, in the host's version; the setting standin.agile.version (STANDIN_AGILE_VERSION)
     * installs another version of it, or none ("none").
     */
    public static final String VERSION = "8.20.0";
    static final String CONTEXT_SERVICE_NAME_PROPERTY = "org.springframework.context.service.name";

    private final ApplicationContext hostContext;
    private final BundleContext bundleContext;
    private final StandinPluginAccessor pluginAccessor;
    private AnnotationConfigApplicationContext context;

    @Autowired
    public StandinAgilePlugin(final ApplicationContext hostContext, final BundleContext bundleContext,
                              final StandinPluginAccessor pluginAccessor)
    {
        this.hostContext = hostContext;
        this.bundleContext = bundleContext;
        this.pluginAccessor = pluginAccessor;
    }

    /**
     * Starts the add-on once the host's own services exist: installs and enables it, builds its context and
     * publishes its services.
     */
    @Override
    public void afterSingletonsInstantiated()
    {
        final String version = HostDatabase.setting("standin.agile.version", VERSION);
        if ("none".equals(version))
        {
            return;
        }
        context = new AnnotationConfigApplicationContext();
        context.setParent(hostContext);
        context.registerBean("greenHopperLicenseManager", StandinGreenHopperLicenseManager.class);
        context.registerBean("managedCustomFieldsServiceImpl", StandinManagedCustomFieldsService.class);
        context.registerBean("managedIssueTypesServiceImpl", StandinManagedIssueTypesService.class);
        context.registerBean("rapidViewManagerImpl", StandinRapidViewManager.class);
        context.registerBean("rapidViewServiceImpl", StandinRapidViewService.class);
        context.registerBean("rapidViewQueryServiceImpl", StandinRapidViewQueryService.class);
        context.registerBean("workingDaysServiceImpl", StandinWorkingDaysService.class);
        context.registerBean("estimateStatisticServiceImpl", StandinEstimateStatisticService.class);
        context.registerBean("issueDataServiceImpl", StandinIssueDataService.class);
        context.registerBean("sprintManagerImpl", StandinSprintManager.class);
        context.registerBean("sprintIssueServiceImpl", StandinSprintIssueService.class);
        context.registerBean("sprintServiceImpl", StandinSprintService.class);
        context.registerBean("velocityChartModelFactory", StandinVelocityChartModelFactory.class);
        context.registerBean("jpoRankServiceImpl", StandinJpoRankService.class);
        context.registerBean("epicLinkTypeServiceImpl", StandinEpicLinkTypeService.class);
        context.registerBean("epicServiceImpl", StandinEpicService.class);
        context.registerBean("projectServiceImpl", StandinProjectService.class);
        context.refresh();
        StandinCustomFieldTypes.register(new CustomFieldType<LexoRank, LexoRank>()
        {
            @Override
            public String getKey()
            {
                return StandinManagedCustomFieldsService.RANK_TYPE;
            }

            @Override
            public LexoRank getValueFromIssue(final CustomField field, final Issue issue)
            {
                final String rank = AgileData.rankValue(field.getIdAsLong(), issue.getId());
                return rank == null ? null : new LexoRank(rank);
            }
        });

        export(GreenHopperLicenseManager.class, "greenHopperLicenseManager");
        export(ManagedCustomFieldsService.class, "managedCustomFieldsServiceImpl");
        export(ManagedIssueTypesService.class, "managedIssueTypesServiceImpl");
        export(RapidViewService.class, "rapidViewServiceImpl");
        export(SprintService.class, "sprintServiceImpl");
        export(SprintIssueService.class, "sprintIssueServiceImpl");
        export(EpicService.class, "epicServiceImpl");
        final Hashtable<String, Object> properties = new Hashtable<String, Object>();
        properties.put(CONTEXT_SERVICE_NAME_PROPERTY, KEY);
        bundleContext.registerService(ApplicationContext.class.getName(), context, properties);

        final PluginInformation information = new PluginInformation();
        information.setVersion(version);
        pluginAccessor.install(new Plugin()
        {
            @Override
            public String getKey()
            {
                return KEY;
            }

            @Override
            public PluginInformation getPluginInformation()
            {
                return information;
            }
        });
        pluginAccessor.enable(KEY);
    }

    private void export(final Class<?> serviceInterface, final String beanName)
    {
        bundleContext.registerService(serviceInterface.getName(), context.getBean(beanName), null);
    }

    @Override
    public void destroy()
    {
        if (context != null)
        {
            StandinCustomFieldTypes.unregister(StandinManagedCustomFieldsService.RANK_TYPE);
            context.close();
        }
    }
}
