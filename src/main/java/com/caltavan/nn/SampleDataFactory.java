/*
 * Builds in-memory lists of sample entities (locations, games, posts, clubs, club members, users,
 * club matches and contacts) filled with fixed text, image addresses and index-based values. Each
 * builder except the contact one takes a count and returns that many items. Top-level items draw
 * increasing ids from one static counter shared by every builder. Club matches are assembled from
 * the club and contact builders, so building matches also advances the counter through those
 * nested calls.
 */
package com.caltavan.nn;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.ClubMatchContact;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成示例实体数据
 */
public class SampleDataFactory {
    public static boolean enabled = true;
    /**
     * Shared by all builders and never reset here, so ids keep rising across calls and entity
     * types; incrementAndGet is applied before use, so the first id handed out in a fresh JVM is
     * 1.
     */
    public static final AtomicInteger idCounter = new AtomicInteger();

    /**
     * A count of zero or less skips the loop and returns an empty list; each location takes one
     * id.
     */
    public static List<Location> createLocations(int max) {
        List<Location> items = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            Location item = new Location();
            item.setId(idCounter.incrementAndGet());
            item.setCity("成都城市" + i);
            items.add(item);
        }
        return items;
    }

    public static List<Game> createGames(int max) {
        List<Game> items = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            Game item = new Game();
            item.setId(idCounter.incrementAndGet());
            item.setName("游戏" + i);
            items.add(item);
        }
        return items;
    }

    /**
     * 动态
     */
    public static List<Post> createPosts(int max) {
        List<Post> items = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            Post item = new Post();
            item.setId(idCounter.incrementAndGet());
            item.setIcon("https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=798214318,2409175718&fm=173&app=25&f=JPEG?w=218&h=146&s=5E22944545024D5B56A8A8DB030040B7");
            item.setType(5);
            items.add(item);
        }
        return items;
    }

    /**
     * 创建俱乐部
     */
    public static List<Club> createClubs(int max) {
        // The name suffix counts from 1, while the score uses the raw index, so the third club (i
        // = 2) gets name suffix 3 and score "8.2".
        List<Club> clubs = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            Club item = new Club();
            item.setId(idCounter.incrementAndGet());
            item.setIcon("https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=798214318,2409175718&fm=173&app=25&f=JPEG?w=218&h=146&s=5E22944545024D5B56A8A8DB030040B7");
            item.setName("RNG(皇族电子竞技俱乐部)" + (i + 1));
            // Only the second club (i = 1) is marked with attention 1, and only the first (i = 0)
            // gets isAuth 1; all others get 0.
            item.setAttention(i == 1 ? 1 : 0);
            item.setIsAuth(i == 0 ? 1 : 0);
            Location location = new Location();
            location.setAddress("四川成都");
            item.setLocation(location);
            // The index is appended as text, so i = 10 yields "8.10" rather than a numeric value.
            item.setScore("8." + i);
            clubs.add(item);
        }
        return clubs;

    }

    /**
     * 创建俱乐部成员
     */
    public static List<ClubMember> createClubMembers(int max) {
        List<ClubMember> clubMembers = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            ClubMember clubMember = new ClubMember();
            clubMember.setId(idCounter.incrementAndGet());
            clubMember.setIcon("https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=391761871,2932362425&fm=173&app=25&f=JPEG?w=218&h=146&s=B1C067A6415007D013C58C1F030060C7");
            clubMember.setName("RNG_Ming");
            clubMember.setValue("25022354");
            // The nested club and game get no id, so each member advances the counter by one only.
            Club club = new Club();
            club.setName("RNG(皇族电子竞技俱乐部)" + (i + 1));
            club.setAttention(i == 1 ? 1 : 0);
            Location location = new Location();
            location.setAddress("四川成都");
            club.setLocation(location);
            club.setScore("8." + i);
            clubMember.setClub(club);

            Game game = new Game();
            game.setName("英雄联盟");
            clubMember.setGame(game);
            clubMembers.add(clubMember);
        }
        return clubMembers;

    }

    /**
     * 创建个人用户
     */
    public static List<User> createUsers(int max) {
        List<User> users = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            User user = new User();
            user.setId(idCounter.incrementAndGet());
            user.setIcon("https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=754882581,2092800029&fm=173&app=25&f=JPEG?w=218&h=146&s=F428BE5754F3399A6E8ED06F0300B06A");
            user.setNickname("RNG_Ming");
            user.setProfile("认证简介");
            user.setGold("52685580");
            ClubMember member = new ClubMember();
            // The third user (i = 2) gets member type 1; every other user gets type 2.
            member.setType(i == 2 ? 1 : 2);
            user.setAuthUser(member);
            users.add(user);
        }
        return users;

    }
    /**
     * The random value lies in 0..max-1 and is folded by modulo into the span, for example min 3
     * and max 5 draws 0..4, takes it mod 3 to get 0..2, then adds 3 to give 3..5. max must be
     * positive because nextInt rejects non-positive bounds.
     */
    public static int randomInRange(int min, int max) {
        Random random = new Random();
        int value = random.nextInt(max);
        value = value % (max - min + 1) + min;
        return value;
    }

    /**
     * Takes no count and builds a new list with three contacts of types 1, 2 and 3 on every call.
     * Matches therefore never share contact objects.
     */
    public static List<ClubMatchContact> createClubMatchContacts() {
        List<ClubMatchContact> contacts = new ArrayList<>();
        ClubMatchContact contact = new ClubMatchContact();
        contact.setType(1);
        contact.setName("电话号码");
        contact.setContact("134123456");
        contacts.add(contact);

        contact = new ClubMatchContact();
        contact.setType(2);
        contact.setName("联系QQ");
        contact.setContact("134123456");
        contacts.add(contact);

        contact = new ClubMatchContact();
        contact.setType(3);
        contact.setName("QQ群");
        contact.setContact("56892");
        contacts.add(contact);


        return contacts;
    }

    /**
     * 创建俱乐部赛事
     */
    public static List<ClubMatch> createClubMatches(int max) {
        List<ClubMatch> clubMatches = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            ClubMatch item = new ClubMatch();
            // The first match is type 3; after that, even indexes get type 1 and odd ones type 2,
            // so i = 1 gives 2 and i = 2 gives 1.
            if (i == 0) {
                item.setType(3);
            } else {
                item.setType(i % 2 == 0 ? 1 : 2);
            }
            item.setSignUpBeginAt("2018/07/02");
            // The match id is taken before its game id, so consecutive calls give the match and
            // its game adjacent ids.
            item.setId(idCounter.incrementAndGet());

            item.setName("第一届11对战平台Dota经营赛" + i);
            Game game = new Game();
            game.setId(idCounter.incrementAndGet());
            game.setName("英雄联盟");
            game.setIcon("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=683503156,1709525377&fm=27&gp=0.jpg");
            item.setGame(game);
            Location location = new Location();
            location.setAddress("四川成都");
            item.setAddress(location);
            // The int product is joined to the text suffix, so i = 2 gives "3000" followed by the
            // suffix.
            item.setPrize((i + 1) * 1000 + "元");
            // Each match builds three fresh clubs that take their own ids. One match therefore
            // consumes five counter values in total: its own id, its game's id and three club ids.
            item.setClubs(createClubs(3));
            item.setContacts(createClubMatchContacts());
            item.setPrizeRule("在认购阶段，小米就出现遇冷的尴尬，最终仅轻微超额认购 9.5 倍，远低于此前市场的预期。\n\n因此上市首日破发，倒在各方预料之中，雷军表示这已经好于预期，毕竟最近大盘环境不好，况且 IPO 价格低，“未必不是一件好事”，因为 “短期的股价不是最重要的，公司长期的价值才是。”\n\n李嘉诚、马云和马化腾应该都是认可雷军这句话的，三位富豪都参与了小米的认购，在敲钟前的致词中，雷军还特意感谢了三位以及十多万投资者。估值是小米在 IPO 阶段被讨论最多的话题，小米奇特的商业模式导致市场对其估值分歧巨大，从最初的上千亿美元到后来的几百亿美元不等。\n\n以智能手机为主营业务的小米，最初给外界的印象显然是一家硬件公司，但另一方面，小米又涉足电商业务，且在招股书中强调了互联网服务在其业务中的重要性。雷军说小米是一个 “新物种”，采用的是硬件、电商、互联网的三合一模式，这就给小米的估值带来了难题。\n\n虽然在路演阶段雷军已经对小米的模式给出过详细解释，但今天在接受央视采访时，雷军还是不可避免地被问到相关问题。他认为其实从电商角度来看，才做了 100 多款产品的小米跟亚马逊比是 “极其专注的”，“外界把小米当硬件公司来看，才觉得小米做了很多（产品）。”\n\n在今天的敲钟仪式上，“小米是一家互联网公司” 这句话至少被两次提起。第一次是港交所官员发表致辞时，介绍小米 “为一家中国互联网公司”，随后雷军在致辞中也提到 “我们是一家互联网公司”。");
            // The rule is copied from the prize rule through the getter, so both fields hold the
            // same text; it must stay after setPrizeRule or the copy would be unset.
            item.setRule(item.getPrizeRule());

            clubMatches.add(item);
        }
        return clubMatches;

    }


}
