/*
 * Tests the admin services over HTTP through a JettyServer that is started once for the class and
 * stopped after it. Every call goes through the call helper, which parses the response body as
 * JSON, so each test reads status and result from that object. Each test checks that the index,
 * itemAdmin and userAdmin calls answer under /admin, and that the same call under /api gives
 * client_error. Users are registered under /api with a random platform address, so each test works
 * on a user of its own. The nested Rank entity gives the index services an indexed attribute to
 * list and query.
 */
package com.dorrano.service.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrano.framework.intergation.http.JettyServer;
import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.annotation.GeneratedValue;
import com.dorrano.framework.orm.annotation.Id;
import com.dorrano.framework.orm.annotation.Index;
import com.dorrano.framework.orm.dao.active_record.ActiveRecord;
import com.dorrano.framework.orm.persistence.PersistenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * the admin services under /admin (protocol ADMIN) against the configured store, refused under /api
 */
public class AdminServicesTest {

    /** the test's own model with an index (the framework's entities have none) */
    @Entity
    public static class Rank extends ActiveRecord {
        @Id
        @GeneratedValue(strategy = "auto")
        protected String uid;
        /**
         * The one indexed attribute, so index.get is expected to list exactly points.
         */
        @Index
        protected Integer points;
    }

    @BeforeClass
    public static void start() throws Exception {
        JettyServer.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        JettyServer.stop();
    }

    /**
     * Sends data to the api under path and parses the body as JSON; a body that is not JSON fails
     * here, so raw XML answers are read through JettyServer.get instead.
     */
    private static JSONObject call(String path, String api, String data) throws Exception {
        return JSONObject.fromObject(JettyServer.get(path, api, data).body);
    }

    /**
     * A fresh random platform address makes the service create a new user rather than return an
     * existing one, and the new user's uid is returned.
     */
    private static String register() throws Exception {
        String data = "{\"info\":{\"platformAddress\":\"" + UUID.randomUUID() + "\"}}";
        return call("/api", "user.register", data).getJSONObject("result").getString("uid");
    }

    @Test
    public void indexListsAndQueriesTheIndexedAttribute() throws Exception {
        // The base lies between 1,000,000 and 1,000,999,999, so base + 2 still fits an int, and
        // rows left in the same store by other runs are unlikely to fall in this range.
        int base = 1000000 + new Random().nextInt(1000000000);
        List<Rank> ranks = new ArrayList<Rank>();
        for (int i = 0; i < 3; i++) {
            Rank rank = new Rank();
            rank.points = base + i;
            ranks.add(rank);
        }
        // The three rows are stored in one call, with points base, base + 1 and base + 2.
        PersistenceManager.getInstance().put(ranks);
        // The finally block removes the three rows even when an assertion fails, so they do not
        // stay in the configured store.
        try {
            String clazz = "\"clazz\":\"" + Rank.class.getName() + "\"";
            // index.get answers with the indexed attribute names as a JSON array, read here as its
            // string form.
            assertEquals("[\"points\"]", call("/admin", "index.get", "{" + clazz + "}").getString("result"));
            // The filter is points >= base + 1, which matches base + 1 and base + 2, so two rows
            // are expected. The limit of 5 is above that count, so it cuts nothing.
            String query = "{" + clazz + ",\"attribute\":\"points\",\"operator\":\">=\",\"value\":" + (base + 1) + ",\"limit\":5}";
            JSONArray found = call("/admin", "index.query", query).getJSONArray("result");
            assertEquals(2, found.size());
            // Only the first row's value is checked, and only against base, so the test does not
            // depend on the order of the rows.
            assertTrue(found.getJSONObject(0).getInt("points") > base);
            // The same query sent under /api must be refused.
            assertEquals("client_error", call("/api", "index.query", query).getString("status"));
        } finally {
            for (Rank rank : ranks) {
                PersistenceManager.getInstance().remove(rank);
            }
        }
    }

    @Test
    public void indexQueryWithoutAttributeValueKnownOperatorOrPositiveLimitIsAClientError() throws Exception {
        // This prefix leaves the object open; each case below adds its own fields and the closing
        // brace.
        String clazz = "{\"clazz\":\"" + Rank.class.getName() + "\"";
        // The four cases are: no attribute at all; an operator with no value; the operator !=,
        // which the service must not accept; and a limit of 0.
        for (String data : new String[] {clazz + "}", clazz + ",\"attribute\":\"points\",\"operator\":\"=\"}",
                clazz + ",\"attribute\":\"points\",\"operator\":\"!=\",\"value\":1}",
                clazz + ",\"attribute\":\"points\",\"operator\":\"<\",\"value\":1,\"limit\":0}"}) {
            // The request data is the assertion message, so a failure shows which case was not
            // refused.
            assertEquals(data, "client_error", call("/admin", "index.query", data).getString("status"));
        }
    }

    @Test
    public void itemAdminAddsUpdatesAndRemovesItemsOfTheUser() throws Exception {
        String user = "\"info\":{\"userID\":\"" + register() + "\"}";
        // Adds one potion with count 3 to the user's ownedItem target, and the result carries the
        // new item's uid.
        String add = "{" + user + ",\"target\":\"ownedItem\",\"data\":{\"itemId\":\"potion\",\"count\":3}}";
        String item = call("/admin", "itemAdmin.add", add).getJSONObject("result").getString("uid");
        // The target fragment names the item by its uid, and the update and remove calls below
        // share it.
        String target = user + ",\"target\":\"ownedItem\",\"item_uid\":\"" + item + "\"";
        // The update answers with the changed item, so its count must already read 5.
        assertEquals(5, call("/admin", "itemAdmin.update", "{" + target + ",\"data\":{\"count\":5}}")
                .getJSONObject("result").getInt("count"));
        JSONObject items = call("/admin", "itemAdmin.getItems", "{" + user + "}").getJSONObject("result");
        // getItems nests the items under ownedItems, keyed by item uid.
        assertEquals(5, items.getJSONObject("ownedItems").getJSONObject(item).getInt("count"));
        // remove answers with the removed item's uid.
        assertEquals(item, call("/admin", "itemAdmin.remove", "{" + target + "}").getString("result"));
        // Once the user's only item is gone, the whole result object is empty.
        assertTrue(call("/admin", "itemAdmin.getItems", "{" + user + "}").getJSONObject("result").isEmpty());

        // itemAdmin.xml answers with raw XML, so the body is searched as text instead of being
        // parsed as JSON.
        assertTrue(JettyServer.get("/admin", "itemAdmin.xml", "{}").body.contains("<entity name=\"OwnedItem\">"));
        JettyServer.Response spec = JettyServer.get("/admin", "itemAdmin.itemSpecXml", "{}");
        assertTrue(spec.header("Content-Type").startsWith("text/xml"));
        assertTrue(spec.body.contains("<ItemSpec id=\"sword\""));
        assertEquals("client_error", call("/api", "itemAdmin.getItems", "{" + user + "}").getString("status"));
    }

    /**
     * The user is registered directly here because the test needs its platform address for the
     * query and the update.
     */
    @Test
    public void userAdminGetsQueriesAndUpdatesAUser() throws Exception {
        String address = UUID.randomUUID().toString();
        String uid = call("/api", "user.register", "{\"info\":{\"platformAddress\":\"" + address + "\"}}")
                .getJSONObject("result").getString("uid");
        String user = "\"info\":{\"userID\":\"" + uid + "\"}";
        assertEquals(address, call("/admin", "userAdmin.get", "{" + user + "}").getJSONObject("result").getString("platformAddress"));
        // userAdmin.query looks the user up by platform address, not by uid.
        assertEquals(uid, call("/admin", "userAdmin.query", "{\"info\":{\"platformAddress\":\"" + address + "\"}}")
                .getJSONObject("result").getString("uid"));
        // An update without a data object must be refused.
        assertEquals("client_error", call("/admin", "userAdmin.update", "{" + user + "}").getString("status"));
        // The "changed-" prefix keeps the new address unique, since it is built from the random
        // one.
        call("/admin", "userAdmin.update", "{" + user + ",\"data\":{\"platformAddress\":\"changed-" + address + "\"}}");
        assertEquals("changed-" + address, call("/admin", "userAdmin.get", "{" + user + "}")
                .getJSONObject("result").getString("platformAddress"));

        // The XML answer is read raw, like itemAdmin.xml above.
        JettyServer.Response xml = JettyServer.get("/admin", "userAdmin.xml", "{}");
        assertTrue(xml.header("Content-Type").startsWith("text/xml"));
        assertTrue(xml.body.contains("<entity name=\"UserProfile\">"));
        assertEquals("client_error", call("/api", "userAdmin.get", "{" + user + "}").getString("status"));
    }
}
