/*
 * Tests the user service through one SFSTestClient that is shared by the class. Each test
 * registers its own user with a random platform address, and register also checks that the answer
 * echoes that address. The tests cover register, login, get, and getItems with a named property,
 * plus the answers for an unknown address or uid. The getItems test stores its item through
 * auditChange.apply.
 */
package com.dorrano.service.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrano.framework.intergation.sfs.SFSTestClient;

import java.util.UUID;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * the user service through the SFS extension against the configured store
 */
public class UserServiceTest {

    private static SFSTestClient client;

    @BeforeClass
    public static void start() {
        client = new SFSTestClient();
    }

    @AfterClass
    public static void destroy() {
        client.destroy();
    }

    /**
     * Builds data as an info object of the given fields, followed by more. more must be empty or
     * start with a comma.
     */
    private static JSONObject call(String api, String info, String more) throws Exception {
        return client.call(api, "{\"info\":{" + info + "}" + more + "}");
    }

    private static String register(String address) throws Exception {
        JSONObject user = call("user.register", "\"platformAddress\":\"" + address + "\"", "").getJSONObject("result");
        assertEquals(address, user.getString("platformAddress"));
        return user.getString("uid");
    }

    @Test
    public void registerTwiceGivesTheSameUser() throws Exception {
        String address = UUID.randomUUID().toString();
        String uid = register(address);
        // Registering the same address again returns the existing user's uid.
        assertEquals(uid, register(address));
    }

    @Test
    public void loginGivesTheRegisteredUser() throws Exception {
        String address = UUID.randomUUID().toString();
        String uid = register(address);
        JSONObject user = call("user.login", "\"platformAddress\":\"" + address + "\"", "").getJSONObject("result");
        assertEquals(uid, user.getString("uid"));
        // Login reports the stored user's class as AbstractUserProfile.
        assertEquals("AbstractUserProfile", user.getString("className"));
    }

    @Test
    public void getGivesTheUserOfTheUid() throws Exception {
        String uid = register(UUID.randomUUID().toString());
        assertEquals(uid, call("user.get", "\"userID\":\"" + uid + "\"", "").getJSONObject("result").getString("uid"));
    }

    @Test
    public void getItemsGivesTheNamedPropertyAndNothingForAList() throws Exception {
        String uid = register(UUID.randomUUID().toString());
        String user = "\"userID\":\"" + uid + "\"";
        // Adds one potion through auditChange.apply and reads its uid from the first result's
        // detail.
        String item = call("auditChange.apply", user, ",\"data\":[{\"name\":\"ownedItem\",\"changes\":[{\"method\":\"add\","
                + "\"target\":\"OwnedItem\",\"item\":{\"itemId\":\"potion\"}}]}]").getJSONArray("results").getJSONObject(0)
                .getJSONArray("detail").getJSONObject(0).getJSONObject("result").getString("uid");
        // With property ownedItems, the result is the user's items keyed by uid.
        JSONObject items = call("user.getItems", user, ",\"property\":\"ownedItems\"").getJSONObject("result");
        assertEquals("potion", items.getJSONObject(item).getString("itemId"));
        // A property list of two names, ownedItems and uid, gives an empty array.
        assertTrue(call("user.getItems", user, ",\"property\":\"ownedItems,uid\"").getJSONArray("result").isEmpty());
    }

    @Test
    public void unknownAddressHasNoUserAndUnknownUidIsRefused() throws Exception {
        JSONObject login = call("user.login", "\"platformAddress\":\"" + UUID.randomUUID() + "\"", "");
        assertEquals("success", login.getString("status"));
        // An unknown address is not an error: login succeeds with a JSON null result.
        assertEquals(JSONNull.getInstance(), login.get("result"));
        String nobody = "\"userID\":\"" + UUID.randomUUID() + "\"";
        // An unknown uid, by contrast, is refused by get and getItems alike.
        assertEquals("client_error", call("user.get", nobody, "").getString("status"));
        assertEquals("client_error", call("user.getItems", nobody, "").getString("status"));
    }
}
