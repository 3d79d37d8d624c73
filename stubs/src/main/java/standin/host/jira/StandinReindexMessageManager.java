// Stand-in host: the pending "rebuild the index" message, in table reindex_message (the newest message counts).
package standin.host.jira;

import com.atlassian.jira.config.ReindexMessageManager;
import com.atlassian.jira.user.ApplicationUser;

import java.sql.Timestamp;

import org.springframework.stereotype.Component;

@Component
public class StandinReindexMessageManager implements ReindexMessageManager
{
    @Override
    public void pushMessage(final ApplicationUser user, final String i18nTask)
    {
        Sql.update("INSERT INTO reindex_message (user_key, task, time) VALUES (?, ?, ?)", user == null ? null : user.getKey(), i18nTask,
                new Timestamp(System.currentTimeMillis()));
    }
}
