const PushAdapter = require('../../stubs/push-adapter');

// Sends a push to one installation. Called by the app for a message (type 1), a like (2),
// a comment (3) and a follow (4); RapidPushReceiver reads title, message, type and senderId.
Parse.Cloud.define('sendPush', async request => {
  const p = request.params;
  const query = new Parse.Query(Parse.Installation);
  query.equalTo('objectId', p.instalation);
  await Parse.Push.send({
    where: query,
    data: {
      title: p.senderName,
      alert: p.message,
      message: p.message,
      type: p.type,
      senderId: p.senderId,
      receiverId: p.receiverId,
    },
  }, { useMasterKey: true });
  return 'sent';
});

// What the push stand-in was handed, for checks with the master key only.
Parse.Cloud.define('sentPushes', request => {
  if (!request.master) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'master key required');
  }
  return PushAdapter.sent;
});
