/*
 * Drives requests through SFSServiceProtocol and ServiceContext directly, using an SFSExtension
 * whose init does nothing and whose send records each message, so no running server is needed. The
 * application is started once for the class from the app folder. call builds a protocol around a
 * fresh user and the given JSON, runs a context from start to close, and requires exactly one
 * message under command service. The tests then check the status for a known file answer and for
 * several malformed or unknown api names.
 */
package com.dorrano.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.intergation.sfs.SFSTestClient;
import com.dorrano.framework.intergation.sfs.protocol.SFSServiceProtocol;
import com.smartfoxserver.v2.entities.User;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.extensions.SFSExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * a call through the real dispatch: SFSServiceProtocol into a ServiceContext, the answer sent back
 */
public class ServiceContextTest {

  @BeforeClass
  public static void start() throws Exception {
    DorraNoApplication.getInstance().setBasePath("app").start();
  }

  @AfterClass
  public static void stop() {
    DorraNoApplication.getInstance().close();
  }

  /**
   * runs one SFS request and returns what the extension sent back as command "service"
   */
  public static JSONObject call(String json) throws Exception {
    final List<String> sent = new ArrayList<String>();
    // send is overridden to capture output, and init is left empty so no extension setup runs.
    SFSExtension extension = new SFSExtension() {
      public void init() {
      }

      public void send(String cmd, ISFSObject params, User recipient) {
        sent.add(cmd + " " + params.toJson());
      }
    };
    // The empty map gives each call a user with an empty session.
    User user = SFSTestClient.newUser("user1", new HashMap<String, Object>());
    SFSServiceProtocol protocol = new SFSServiceProtocol().setSFSExtension(extension);
    protocol.setUser(user);
    protocol.setParameters(SFSObject.newFromJsonData(json));
    ServiceContext context = new ServiceContext(protocol);
    context.start();
    // sent is read only after close, so anything the context sends during either start or close is
    // counted.
    context.close();
    assertEquals(1, sent.size());
    assertTrue(sent.get(0).startsWith("service "));
    // The text after the command is the JSON answer with status and result.
    return JSONObject.fromObject(sent.get(0).substring("service ".length()));
  }

  @Test
  public void itemSpecXmlAnswersItemXml() throws Exception {
    JSONObject answer = call("{\"api\":\"itemSpec.xml\",\"data\":{}}");
    assertEquals("success", answer.getString("status"));
    assertTrue(answer.getString("result").contains("<ItemSpec id=\"sword\""));
  }

  @Test
  public void unknownServiceOrMethodIsClientError() throws Exception {
    // An unknown service and an unknown method of a known service both answer client_error instead
    // of failing the call.
    assertEquals("client_error", call("{\"api\":\"nosuch.call\",\"data\":{}}").getString("status"));
    assertEquals("client_error", call("{\"api\":\"itemSpec.nosuch\",\"data\":{}}").getString("status"));
    // An api with no dot and no data is also a client error.
    assertEquals("client_error", call("{\"api\":\"noDot\"}").getString("status"));
  }
}
