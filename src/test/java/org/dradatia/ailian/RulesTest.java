/*
 * Checks the app's pure rules without a running screen: region and profile-code formatting, emoji
 * parsing into image spans, and how FriendDao sorts saved messages into chats, greetings and
 * unread counts.
 */
package org.dradatia.ailian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.text.style.ImageSpan;

import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.data.MsgBeen;
import org.dradatia.ailian.db.FriendDao;
import org.dradatia.ailian.emoji.EmojiHelper;
import org.dradatia.ailian.format.DictFormatter;
import org.dradatia.ailian.format.RegionFormatter;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTest {

    @Test
    public void regionsAndProfileTexts() {
        // getCodes gives the province and city codes: both when known, city 0 for an unlisted
        // city, and 0, 0 for an unlisted province.
        assertArrayEquals(new int[]{3, 2}, RegionFormatter.getCodes("广东省", "深圳市"));
        assertArrayEquals(new int[]{3, 0}, RegionFormatter.getCodes("广东省", "佛山市"));
        assertArrayEquals(new int[]{0, 0}, RegionFormatter.getCodes("湖南省", "长沙市"));
        // An unlisted city code 9 still yields the province name, while an unlisted province code
        // 9 yields null.
        assertEquals("广东", RegionFormatter.getRegion(3, 9));
        assertNull(RegionFormatter.getRegion(9, 1));
        assertEquals("保密", DictFormatter.getIncome(0));
        assertEquals("保守", DictFormatter.getPersonality(36));
    }

    @Test
    public void emojiCodesBecomeImagesOrNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // Neither an unrecognised code nor an unclosed bracket counts, and text with no emoji
        // gives null.
        assertNull(EmojiHelper.toSpannable(context, "[e9] [x"));
        // The text is 9 characters, two 4-character codes and one character, so 0..9 spans it all
        // and both codes become ImageSpans.
        assertEquals(2, EmojiHelper.toSpannable(context, "[e1]好[e4]").getSpans(0, 9, ImageSpan.class).length);
    }

    @Test
    public void storeKeepsGreetingsChatsAndTheAssistantApart() throws Exception {
        // A login user is saved before the store is used.
        login("zhangwei", "zw123456");
        FriendDao dao = FriendDao.getDao(RuntimeEnvironment.getApplication());
        UserSimpleBeen lina = new UserSimpleBeen().setUid(1002).setNick("李娜");
        dao.saveMessage(new MsgBeen().setFromid(1002).setMsgtype(1).setContent("在吗").setTimestamp(1), lina);
        dao.saveMessage(new MsgBeen().setFromid(1002).setMsgtype(2).setContent("你好").setTimestamp(2), lina);
        // A message from 1001 saved with 1002's profile is filed under 1002, as the last-content
        // check below shows.
        dao.saveMessage(new MsgBeen().setFromid(1001).setMsgtype(1).setContent("在").setTimestamp(3), lina);
        dao.saveMessage(new MsgBeen().setFromid(10000).setMsgtype(1).setContent("欢迎").setTimestamp(4),
                new UserSimpleBeen().setUid(10000));
        // The friend's last content comes from the newest message, timestamp 3.
        assertEquals("在", dao.getFriendByUid(1002).getMsgcontent());
        assertEquals(1, dao.getMsgUnreadCount());
        assertEquals(1, dao.getHiUnreadCount());
        // Of 1002 and 10000, only 1002 is listed as a chat friend.
        assertEquals(1, dao.getChatFriends().size());
        assertEquals(2, dao.getMessages(1002, 3, 5).size());
        dao.deleteChat(1002);
        assertEquals(0, dao.getChatFriends().size());
        // Deleting the chat leaves 1002 among the greeting friends.
        assertEquals(1, dao.getHiFriends().size());
    }
}
