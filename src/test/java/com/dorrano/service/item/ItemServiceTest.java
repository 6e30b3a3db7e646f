/*
 * Tests itemSpec.xml through the SFS extension and checks the ItemSpecManager singleton directly.
 * One client is shared by the class, created before the first test and destroyed after the last.
 * The restart test replaces that client midway, and ItemSpecManager must then serve groups and
 * specs again.
 */
package com.dorrano.service.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorrano.framework.intergation.sfs.SFSTestClient;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * itemSpec.xml through the SFS extension, and the ItemSpecManager of the started application
 */
public class ItemServiceTest {

    private static SFSTestClient client;

    @BeforeClass
    public static void start() {
        client = new SFSTestClient();
    }

    @AfterClass
    public static void destroy() {
        client.destroy();
    }

    @Test
    public void xmlGivesItemXml() throws Exception {
        JSONObject answer = client.call("itemSpec.xml", "{}");
        // The answer names its file as item.xml and carries the XML as text in result.
        assertEquals("item.xml", answer.getString("fileName"));
        assertTrue(answer.getString("result").contains("<ItemSpec id=\"potion\""));
    }

    @Test
    public void xmlWithLangGivesThatLanguagesItemXml() throws Exception {
        JSONObject answer = client.call("itemSpec.xml", "{\"lang\":\"en\"}");
        assertEquals("success", answer.getString("status"));
        assertTrue(answer.getString("result").contains("<items lang=\"en\">"));
    }

    @Test
    public void managerLoadsGroupsAndSpecsAgainAfterARestart() throws Exception {
        // The manager is touched before the restart so it has loaded state to lose.
        ItemSpecManager.getInstance().getGroup("weapon");
        client.destroy();
        // The field is reassigned so that destroy after the class stops the new client, not the
        // destroyed one.
        client = new SFSTestClient();
        ItemSpecManager manager = ItemSpecManager.getInstance();
        ItemSpec sword = manager.getItemSpec("sword");
        assertEquals("Sword", sword.getName());
        assertEquals("100", sword.getData().get("price"));
        // assertSame checks object identity: the sword's parent is the very group object the
        // manager returns.
        assertSame(manager.getGroup("weapon"), sword.getParent());
        // getItem also returns groups, and here weapon's parent is the equipment group.
        assertSame(manager.getGroup("equipment"), manager.getItem("weapon").getParent());
        assertSame(sword, manager.getItem("sword"));
        // inGroup follows parents upward: sword to weapon to equipment.
        assertTrue(sword.inGroup("equipment"));
        assertFalse(((ItemSpec) manager.getItemSpec("potion")).inGroup("equipment"));
        assertNull(manager.getItem("nosuch"));
    }
}
