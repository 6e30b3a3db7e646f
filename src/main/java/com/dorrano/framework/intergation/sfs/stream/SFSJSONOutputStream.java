package com.dorrano.framework.intergation.sfs.stream;

import com.smartfoxserver.v2.entities.User;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.extensions.SFSExtension;
import com.dorrano.framework.context.stream.output.OutputStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**  将客户端请求中的JSON数据转换成SFS的数据
 * an output InputStreamImpl from SFS JSON data
 */
public class SFSJSONOutputStream implements OutputStream<Serializable> {

  protected SFSExtension sfsExtension;
  protected User user;

  public SFSJSONOutputStream(SFSExtension sfsExtension, User user) {
    this.sfsExtension = sfsExtension;
    this.user = user;
  }



  /**
   * write a data into stream
   */
  public synchronized void output(String rawData) throws IOException {
    // Every send in this class uses the "service" command name, so the client must handle replies
    // under that name.
    sfsExtension.send("service", SFSObject.newFromJsonData(rawData), user);
  }

  /**  发送数据给单个用户
   * send SFS message to the client
   */
  public void send(SFSObject sfsObject, User user) {
    sfsExtension.send("service", sfsObject, user);
  }

  /**   发送数据给多个用户
   * send SFS mesage to multiple clients
   */
  public void send(SFSObject sfsObject, List<User> users) {
    sfsExtension.send("service", sfsObject, users);
  }

  /**
   * send a JSON SFS message to the client
   */
  public void send(String sfsJSON, User user) {
    sfsExtension.send("service", SFSObject.newFromJsonData(sfsJSON), user);
  }

  /**  通过发送者用户的users集合来发送消息
   * send a JSON SFS massage to the clients
   */
  public void send(String sfsJSON, List<User> users) {
    // One parsed object goes to every user in the list.
    sfsExtension.send("service", SFSObject.newFromJsonData(sfsJSON), users);
  }

  /**
   * close the stream
   */
  public synchronized void close() {
    // After close, output and every send overload throw NullPointerException.
    sfsExtension = null;
    user = null;
  }
}
