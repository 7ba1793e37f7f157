// The app's backend: Parse Server on PostgreSQL with LiveQuery for the chat classes, on loopback.
// Settings come from the environment (scripts/backend.sh sets them); the app id and client key
// match the app's res/values/settings.xml. Uploaded files go under files/ of the working folder.
const http = require('http');
const path = require('path');
const express = require('express');
process.env.PARSE_SERVER_LOGS_FOLDER ||= path.join(__dirname, '..', 'target', 'backend', 'logs');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const PushAdapter = require('../stubs/push-adapter');

const port = Number(process.env.PARSE_PORT || 1337);
const serverURL = `http://127.0.0.1:${port}/parse`;
const appId = process.env.PARSE_APP_ID || 'secret-app';
const masterKey = process.env.PARSE_MASTER_KEY || 'secret-master-key';
const clientKey = process.env.PARSE_CLIENT_KEY || 'secret-client-key';

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI,
    appId,
    masterKey,
    clientKey,
    serverURL,
    masterKeyIps: ['127.0.0.1', '::1'],
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    allowClientClassCreation: true,
    enforcePrivateUsers: false,
    fileUpload: { enableForPublic: true, enableForAnonymousUser: true, enableForAuthenticatedUser: true },
    filesAdapter: new FSFilesAdapter(),
    push: { adapter: new PushAdapter() },
    liveQuery: { classNames: ['Message', 'MessageList'] },
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  const httpServer = http.createServer(app);
  await new Promise(resolve => httpServer.listen(port, '127.0.0.1', resolve));
  await ParseServer.createLiveQueryServer(httpServer, { appId, masterKey, serverURL });
  await ensureStringColumns('posts', ['hidden', 'hider']);
  console.log(`parse-server running on ${serverURL}`);
}

// The feed filters posts on "hidden" and "hider" before any post has set them; on PostgreSQL a
// missing column matches nothing, so the columns exist from the start.
async function ensureStringColumns(className, names) {
  const url = `${serverURL}/schemas/${className}`;
  const headers = { 'X-Parse-Application-Id': appId, 'X-Parse-Master-Key': masterKey, 'Content-Type': 'application/json' };
  const have = await (await fetch(url, { headers })).json();
  const fields = {};
  for (const name of names) {
    if (!have.fields || !have.fields[name]) fields[name] = { type: 'String' };
  }
  if (Object.keys(fields).length) {
    await fetch(url, { method: have.fields ? 'PUT' : 'POST', headers, body: JSON.stringify({ className, fields }) });
  }
}

main().catch(e => {
  console.error(e);
  process.exit(1);
});
