/*
 * Tests the locale services through one SFSTestClient that is shared by the class. The file helper
 * asks a file service for language en and checks the status, file name and content type before
 * returning the answer. Each file test then checks its content, while language.getAll and
 * locale.get are read directly. The last test checks that the file services refuse a missing lang
 * or a lang with a ../ segment, and that locale.get refuses such a name.
 */
package com.dorrano.service.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrano.framework.intergation.sfs.SFSTestClient;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * the locale services through the SFS extension, with the shipped language en and locale en_US
 */
public class LocaleServicesTest {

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
     * Asserts the fixed fields of a file answer and returns it, so the caller only has to check
     * result.
     */
    private static JSONObject file(String api, String name, String contentType) throws Exception {
        JSONObject answer = client.call(api, "{\"lang\":\"en\"}");
        assertEquals("success", answer.getString("status"));
        assertEquals(name, answer.getString("fileName"));
        assertEquals(contentType, answer.getString("contentType"));
        return answer;
    }

    @Test
    public void textGetAllGivesLangXml() throws Exception {
        assertTrue(file("text.getAll", "lang.xml", "text/xml;charset=utf-8").getString("result").contains("Welcome"));
    }

    @Test
    public void styleGetGivesStyleCss() throws Exception {
        assertTrue(file("style.get", "style.css", "text/css;charset=utf-8").getString("result").contains(".welcome"));
    }

    @Test
    public void fontGetGivesFontsSwf() throws Exception {
        // The font answer names fonts.swf with a Flash content type, but its result is the empty
        // string.
        assertEquals("", file("font.get", "fonts.swf", "application/x-shockwave-flash").getString("result"));
    }

    @Test
    public void languageGetAllListsTheLanguageFolders() throws Exception {
        // en is the only language folder, so the list has exactly one entry.
        assertEquals("[\"en\"]", client.call("language.getAll", "{}").getJSONArray("result").toString());
    }

    @Test
    public void localeGetGivesConfigProperties() throws Exception {
        // locale.get answers with the properties of the named locale as a JSON object.
        JSONObject config = client.call("locale.get", "{\"name\":\"en_US\"}").getJSONObject("result");
        assertEquals("en", config.getString("language"));
        assertEquals("USD", config.getString("currency"));
    }

    @Test
    public void missingOrInvalidLangAndInvalidNameAreRefused() throws Exception {
        for (String api : new String[] { "text.getAll", "style.get", "font.get" }) {
            assertEquals(api, "client_error", client.call(api, "{}").getString("status"));
            // A lang that steps into a parent folder is refused, just as a missing lang is.
            assertEquals(api, "client_error", client.call(api, "{\"lang\":\"../en\"}").getString("status"));
        }
        // locale.get gives the same refusal for a name with a ../ segment.
        assertEquals("client_error", client.call("locale.get", "{\"name\":\"../locale/en_US\"}").getString("status"));
    }
}
