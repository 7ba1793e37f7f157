// Stand-in for the push service (GCM/FCM) behind Parse Server's push: no push network is reachable
// here. It keeps each push it is handed, per installation, and reports it sent; the master-key-only
// cloud function "sentPushes" (server/cloud/main.js) reads them back.
const sent = [];

class RecordingPushAdapter {
  getValidPushTypes() {
    return ['android', 'ios'];
  }

  send(body, installations) {
    const time = new Date().toISOString();
    return Promise.resolve(installations.map(installation => {
      sent.push({ installationId: installation.objectId, data: body.data, time });
      return {
        device: { deviceToken: installation.deviceToken, deviceType: installation.deviceType },
        transmitted: true,
      };
    }));
  }
}

RecordingPushAdapter.sent = sent;
module.exports = RecordingPushAdapter;
