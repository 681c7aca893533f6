/*
 * Checks that, after sign-in reaches the main screen, the app's request tasks are stored in the
 * database along with their status. The paths helper reduces the stored tasks of one status to
 * their URL paths. Tests can then wait for a set of endpoints to be stored as done. With the
 * server stopped, they can also wait for an enqueued task to be stored as failed with one request
 * counted.
 */
package com.caltavan.nn.core;

import static org.junit.Assert.assertEquals;

import com.caltavan.backend.BackendServer;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.RequestTaskManager.Task;
import com.caltavan.nn.http.UserController;
import com.caltavan.nn.ui.MainActivity;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** After login the main data is loaded through the durable request queue (tbl_api_task). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RequestQueueTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        TestApp.account("13800000021", "123456", "丙");
        TestApp.signIn("13800000021", "123456");
        Screens.click("start_home");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
    }

    /** The paths of the stored tasks in the given state. */
    private static Set<String> paths(Task.TaskStatus status) {
        Set<String> paths = new HashSet<>();
        // getByType selects the tasks by status, and pathOf reduces each URL to its path, so the
        // host part drops out of the comparison.
        for (Task task : DatabaseHelper.getMessageDao().getByType(status)) {
            paths.add(RequestTaskManager.pathOf(task.url));
        }
        return paths;
    }

    @Test
    public void theMainDataTasksReachTheirHandlersAndAreStoredAsDone() {
        // containsAll is used rather than equality, since other tasks may have succeeded as well.
        TestApp.waitFor(() -> paths(Task.TaskStatus.SUCCESS).containsAll(Arrays.asList(
                "/user/top/main", "/club/top/favorite_list", "/news/top/main", "/emoji/top/packet")));
    }

    @Test
    public void aTaskWhoseRequestFailsIsStoredAsFailed() {
        // With the server stopped, the task enqueued next cannot get a reply.
        BackendServer.stop();
        Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://club.app.example/user/top/main", new UserController()));
        TestApp.waitFor(() -> paths(Task.TaskStatus.ERROR).contains("/user/top/main"));
        // A requestCount of 1 means the failed task was tried once; get(0) takes the first stored
        // error task.
        assertEquals(1, DatabaseHelper.getMessageDao().getByType(Task.TaskStatus.ERROR).get(0).requestCount);
    }
}
