/*
 * Tests auditChange.apply through a fresh SFSTestClient for each test, and each test first
 * registers a user with a random platform address. The apply helper wraps change entries in a
 * request with a single named group and returns the first entry of results. The items helper reads
 * that user's items back through user.getItems, keyed by item uid, so each change can be checked
 * against stored state. Gem extends OwnedItem with an int level, which checks that add can set an
 * attribute whose setter takes a primitive.
 */
package com.dorrano.service.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrano.framework.intergation.sfs.SFSTestClient;
import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.service.item.OwnedItem;

import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * auditChange.apply through the SFS extension against the configured store, for a registered user
 */
public class AuditChangeServiceTest {

    /** the test's own item with a setter of a primitive type */
    @Entity
    public static class Gem extends OwnedItem {
        /**
         * A primitive int, so add must convert the JSON value to int to call setLevel.
         */
        protected int level;

        public void setLevel(int level) {
            this.level = level;
        }
    }

    private SFSTestClient client;

    private String userID;

    @Before
    public void start() throws Exception {
        // The client is new for each test and destroyed after it, so no test shares a client with
        // another.
        client = new SFSTestClient();
        userID = client.call("user.register", "{\"info\":{\"platformAddress\":\"" + UUID.randomUUID() + "\"}}")
                .getJSONObject("result").getString("uid");
    }

    @After
    public void destroy() {
        client.destroy();
    }

    /**
     * Puts change into the changes array of one group named group, for the given user. An empty
     * change gives an empty changes array, which lets the user and group checks run without any
     * change.
     */
    private JSONObject apply(String user, String group, String change) throws Exception {
        return client.call("auditChange.apply", "{\"info\":{\"userID\":\"" + user + "\"},\"data\":[{\"name\":\"" + group
                + "\",\"changes\":[" + change + "]}]}").getJSONArray("results").getJSONObject(0);
    }

    private JSONObject items() throws Exception {
        return client.call("user.getItems", "{\"info\":{\"userID\":\"" + userID + "\"}}").getJSONObject("result");
    }

    @Test
    public void addUpdateRemoveChangeTheUsersItems() throws Exception {
        // The add's result is the first entry of detail, and its uid is the new item's key in
        // items().
        String uid = apply(userID, "ownedItem", "{\"method\":\"add\",\"target\":\"OwnedItem\",\"item\":{\"itemId\":\"sword\",\"count\":1}}")
                .getJSONArray("detail").getJSONObject(0).getJSONObject("result").getString("uid");
        assertEquals("sword", items().getJSONObject(uid).getString("itemId"));
        assertEquals(1, items().getJSONObject(uid).getInt("count"));

        // An update names one property and its new value, here count set to 5.
        apply(userID, "ownedItem", "{\"method\":\"update\",\"target\":\"OwnedItem\",\"uid\":\"" + uid + "\",\"property\":\"count\",\"newValue\":5}");
        assertEquals(5, items().getJSONObject(uid).getInt("count"));

        // After the only item is removed, the user has no items left.
        apply(userID, "ownedItem", "{\"method\":\"remove\",\"target\":\"OwnedItem\",\"uid\":\"" + uid + "\"}");
        assertTrue(items().isEmpty());
    }

    @Test
    public void addSetsAnAttributeWhoseSetterTakesAPrimitive() throws Exception {
        // The target is Gem's full class name, not a short name like OwnedItem.
        JSONObject added = apply(userID, "ownedItem", "{\"method\":\"add\",\"target\":\"" + Gem.class.getName()
                + "\",\"item\":{\"itemId\":\"gem\",\"level\":3}}").getJSONArray("detail").getJSONObject(0);
        assertEquals("success", added.getString("status"));
        assertEquals(3, added.getJSONObject("result").getInt("level"));
    }

    @Test
    public void unknownGroupMissingMethodAndRefusedValidatorGiveErrors() throws Exception {
        JSONObject unknown = apply(userID, "noSuch", "");
        assertEquals("client_error", unknown.getString("status"));
        // The message gives the group name with its first letter in upper case, NoSuch.
        assertEquals("audit change name NoSuch not defined in change.xml", unknown.getString("result"));

        JSONObject noMethod = apply(userID, "ownedItem", "{\"target\":\"OwnedItem\"}");
        assertEquals("client_error", noMethod.getString("status"));
        assertEquals("invalid param method", noMethod.getString("result"));

        // The empty change list means the error can only come from the unknown user id nobody.
        JSONObject refused = apply("nobody", "ownedItem", "");
        assertEquals("client_error", refused.getString("status"));
        assertEquals("user uid nobody not exists", refused.getString("result"));
    }

    /**
     * One group holds a valid add and then a change with no method. results gets two entries: the
     * first carries the error message, and the second's detail keeps the add's result followed by
     * the failing change.
     */
    @Test
    public void aFailingChangeKeepsTheResultsOfTheChangesAppliedBeforeIt() throws Exception {
        JSONArray results = client.call("auditChange.apply", "{\"info\":{\"userID\":\"" + userID + "\"},\"data\":[{\"name\":\"ownedItem\",\"changes\":["
                + "{\"method\":\"add\",\"target\":\"OwnedItem\",\"item\":{\"itemId\":\"sword\",\"count\":1}},{\"target\":\"OwnedItem\"}]}]}")
                .getJSONArray("results");
        assertEquals("invalid param method", results.getJSONObject(0).getString("result"));
        JSONArray detail = results.getJSONObject(1).getJSONArray("detail");
        String uid = detail.getJSONObject(0).getJSONObject("result").getString("uid");
        // The add was stored even though the change after it failed.
        assertEquals("sword", items().getJSONObject(uid).getString("itemId"));
        assertEquals("client_error", detail.getJSONObject(1).getString("status"));
        assertEquals("invalid param method", detail.getJSONObject(1).getString("result"));
    }
}
