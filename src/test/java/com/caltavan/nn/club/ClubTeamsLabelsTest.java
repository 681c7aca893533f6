/*
 * Exercises a club's page as seen by a second account. setUp creates the owner, a club with one
 * team under a game, and the fan account. It keeps the club id and owner token, which the helpers
 * use to post teams, labels and posts over the backend. Each test then opens the club as the fan
 * through openClub. The tests check the follower count, the teams tab with its member tiles and
 * card, label filtering from the row and the more window, and a club link inside a post's text.
 * tab() taps the tab strip by position rather than by text.
 */
package com.caltavan.nn.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.caltavan.backend.BackendServer;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.shell.TopAdTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A club page shows its follower count, its teams (战队 tab) and their members' cards, its labels and the posts under a label. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubTeamsLabelsTest {

    /**
     * The id from the create response in setUp, sent by saveTeams, label and post so each request
     * targets this club.
     */
    private int clubId;
    private String owner;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        owner = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject game = new JsonObject();
        game.addProperty("name", "英雄联盟");
        JsonObject team = new JsonObject();
        team.addProperty("name", "银河一队");
        team.add("game", game);
        JsonArray teams = new JsonArray();
        teams.add(team);
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        club.add("teams", teams);
        clubId = TestApp.post("/club/top/create", club, owner).getAsJsonObject("data").get("id").getAsInt();
        // The fan account is only created here; openClub signs it in through the UI.
        TestApp.account("13800000002", "secret2", "fan");
    }

    @Test
    public void aFollowerCountsAndTheTeamsShow() throws Exception {
        openClub();
        // Zero before following. After the fan follows, leaves and reopens the club, the count is
        // waited for at 1.
        assertEquals("0", text("club_user_number"));
        Screens.click("attention_club");
        Screens.back();
        // Back returns to a list where the club now shows 已关注, and the club is reopened from there
        // to read the new count.
        TestApp.waitFor(() -> Screens.find("已关注") != null);
        Screens.click("星河电竞");
        TestApp.waitFor(() -> "1".equals(text("club_user_number")));

        tab(2); // 战队
        // ViewPager item 2 confirms that the position tap landed on the third tab.
        assertEquals(2, ((ViewPager) Screens.findById("content")).getCurrentItem());
        TestApp.waitFor(() -> Screens.find("银河一队") != null);
        // The team row names the team's game with the 分部 suffix, built from the game given in
        // setUp.
        assertNotNull(Screens.find("英雄联盟分部"));
    }

    @Test
    public void eachTeamMemberShowsItsTileAndItsCard() throws Exception {
        JsonArray members = new JsonArray();
        // Each member has an uploaded icon, so the tiles can load real images.
        members.add(member("Faker", "李相赫", "中单"));
        members.add(member("Uzi", "简自豪", "ADC"));
        JsonArray teams = new JsonArray();
        teams.add(team("银河一队", members));
        saveTeams(teams);
        openClub();
        tab(2); // 战队
        // Waiting until the second tile's drawable is a GlideDrawable means the images have loaded
        // before sizes are checked.
        TestApp.waitFor(() -> Screens.find("Uzi") != null && photo("Uzi").getDrawable() instanceof GlideDrawable);
        for (String nickname : new String[] {"Faker", "Uzi"}) { // each tile shows its photo and texts
            // A width above zero means the view was laid out, not just present in the hierarchy.
            assertTrue(nickname, photo(nickname).getWidth() > 0 && Screens.find(nickname).getWidth() > 0);
        }

        Screens.click("Uzi");
        View photo = Screens.findById("member_photo");
        TestApp.waitFor(() -> ((ImageView) photo).getDrawable() instanceof TransitionDrawable); // faded in from the placeholder
        // The birth line shows the born_at value given in member().
        for (String text : new String[] {"简自豪", "位置：ADC", "出生年月：2000-1"}) { // on screen, below the photo
            View v = Screens.find(text);
            // Each text must be within the visible rect and sit no higher than the card photo's
            // bottom edge.
            assertTrue(text, v.getGlobalVisibleRect(new Rect()) && v.getTop() >= photo.getBottom());
        }
    }

    @Test
    public void aTeamWithNoMembersShowsNoAvatars() throws Exception {
        JsonArray teams = new JsonArray();
        // Eight teams: the first six have one member each and the last two have none, so empty
        // teams come after rows that showed members.
        for (int i = 1; i <= 8; i++) {
            JsonArray members = new JsonArray();
            if (i <= 6) {
                JsonObject m = new JsonObject();
                m.addProperty("nickname", "队员" + i);
                members.add(m);
            }
            teams.add(team("银河" + i + "队", members));
        }
        saveTeams(teams);
        openClub();
        tab(2); // 战队
        TestApp.waitFor(() -> Screens.find("队员1") != null);
        while (Screens.scroll()) { // down to the last team, whose row may be one a team with members used
        }
        View row = (View) Screens.find("银河8队").getParent();
        // Zero children in team_member_list means no earlier team's avatars are left in this row.
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.team_member_list)).getChildCount());
    }

    /**
     * Builds a team body with only a name and members, with no game, unlike the team in setUp.
     */
    private static JsonObject team(String name, JsonArray members) {
        JsonObject team = new JsonObject();
        team.addProperty("name", name);
        team.add("members", members);
        return team;
    }

    /** The owner saves these teams as the club's. */
    private void saveTeams(JsonArray teams) throws Exception {
        JsonObject club = new JsonObject();
        club.addProperty("club_id", clubId);
        club.add("teams", teams);
        // Sends club_id and the teams array to the edit endpoint with the owner's token.
        TestApp.post("/club/top/edit", club, owner);
    }

    private static JsonObject member(String nickname, String name, String position) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("nickname", nickname);
        m.addProperty("name", name);
        m.addProperty("position", position);
        m.addProperty("born_at", "2000-1");
        // The icon field takes the value returned by uploading an image to the backend's base
        // address.
        m.addProperty("icon", TopAdTest.uploadImage(BackendServer.baseUrl()));
        return m;
    }

    /** The photo of the team tile that shows this nickname. */
    private static ImageView photo(String nickname) {
        // Goes from the nickname's text view to its parent and looks up the photo there, so the
        // text must sit directly in the tile.
        return (ImageView) ((View) Screens.find(nickname).getParent()).findViewById(R.id.photo);
    }

    @Test
    public void aLabelListsThePostsThatNameIt() throws Exception {
        JsonObject label = new JsonObject();
        label.addProperty("club_id", clubId);
        label.addProperty("name", "开黑");
        TestApp.post("/club/label/set", label, owner);
        // Only the first post names the label with a leading #, so only it should be listed under
        // 开黑.
        post("#开黑 今晚八点");
        post("周末休息");
        openClub();
        // Waiting for the unlabelled post confirms the feed has loaded before the label is tapped.
        TestApp.waitFor(() -> Screens.find("周末休息") != null);

        Screens.click("#开黑");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("#开黑 今晚八点"));
        assertFalse(Screens.visibleTexts().contains("周末休息"));
    }

    @Test
    public void bothLabelsListInTheMoreWindowAndOpenTheirPosts() throws Exception {
        label("开黑");
        // A second label makes the row hold two; 上分 has no posts.
        label("上分");
        post("#开黑 今晚八点");
        post("周末休息");
        openClub();
        TestApp.waitFor(() -> Screens.find("周末休息") != null);
        assertTrue(Screens.find("#开黑").getWidth() > 0); // the row's second label can be tapped

        Screens.click("interest_tag_more");
        // The window shows each label followed by its post count: 上分 with 0 and 开黑 with 1, and no
        // other text.
        assertEquals(Arrays.asList("上分", "0", "开黑", "1"), Screens.visibleTexts()); // each with its posts
        Screens.click("开黑");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("#开黑 今晚八点"));
        assertFalse(Screens.visibleTexts().contains("周末休息"));
    }

    @Test
    public void aFeedRowShowsThePostTextWithItsClubLink() throws Exception {
        JsonObject linked = new JsonObject();
        linked.addProperty("name", "链接社");
        int linkedId = TestApp.post("/club/top/create", linked, owner).getAsJsonObject("data").get("id").getAsInt();
        // The content holds an anchor whose href carries the linked club's id between # marks; the
        // row must show only the anchor text, with the newline kept.
        post("看 <a href=\"#club_id=" + linkedId + "#\">#链接社#</a>\n今晚");
        openClub();
        TestApp.waitFor(() -> Screens.visibleTexts().contains("看 #链接社#\n今晚"));

        Screens.click("#链接社#");
        // Tapping the link opens a screen whose intent carries a Club with the linked id as a
        // serializable extra.
        assertEquals(linkedId, ((Club) Screens.top().getIntent().getSerializableExtra("club")).getId());
    }

    private void label(String name) throws Exception {
        JsonObject label = new JsonObject();
        label.addProperty("club_id", clubId);
        label.addProperty("name", name);
        TestApp.post("/club/label/set", label, owner);
    }

    private void post(String content) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("club_id", clubId);
        p.addProperty("content", content);
        // Posts this text into the club as the owner.
        TestApp.post("/post/top/set", p, owner);
    }

    private static void openClub() throws Exception {
        // Signs in as the fan, not the owner, before opening 星河电竞.
        Steps.openClub("13800000002", "secret2", "星河电竞");
    }

    /** Taps the club page's tab at index (动态, 日程, 战队, 历史) as a finger does. */
    public static void tab(int index) {
        // For tab i, the x fraction (2i+1)/8 is the centre of the i-th of four equal slots; tab 2
        // gives 5/8 = 0.625.
        Screens.tap("scroll_tab", (2 * index + 1) / 8f, 0.1f); // its text's middle
    }

    private static String text(String idName) {
        // The cast fails if the id names a view that is not a TextView.
        return ((TextView) Screens.findById(idName)).getText().toString();
    }
}
