#!/usr/bin/env bash
# Starts or stops the app's backend on this machine: a private PostgreSQL cluster and Parse Server
# (server/index.js) with LiveQuery, both on 127.0.0.1.
#   scripts/backend.sh start   # needs: apt packages postgresql, and `npm ci` in server/
#   scripts/backend.sh stop
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
DIR=$ROOT/target/backend
PG_BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
PG_PORT=${PG_PORT:-55432}
# The cluster's folder must be reachable by the postgres user, which a checkout under /root is not.
PG_DATA=/tmp/secret-pg-$(echo "$ROOT" | md5sum | cut -c1-8)
export PARSE_PORT=${PARSE_PORT:-1337}
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

case "${1:-}" in
start)
  mkdir -p "$DIR"
  if [ ! -d "$PG_DATA" ]; then
    mkdir -p "$PG_DATA"
    [ "$(id -u)" = 0 ] && chown postgres "$PG_DATA"
    as_pg "$PG_BIN/initdb" -D "$PG_DATA" -U postgres --auth=trust >"$DIR/initdb.log"
  fi
  as_pg "$PG_BIN/pg_ctl" -D "$PG_DATA" -o "-h 127.0.0.1 -p $PG_PORT -k $PG_DATA" -l "$PG_DATA/server.log" -w start >/dev/null
  psql() { "$PG_BIN/psql" -h 127.0.0.1 -p "$PG_PORT" -U postgres -qtAX "$@"; }
  [ "$(psql -c "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] || psql -c "CREATE USER parse PASSWORD 'parse'"
  [ "$(psql -c "SELECT 1 FROM pg_database WHERE datname='parse'")" = 1 ] || psql -c "CREATE DATABASE parse OWNER parse"
  export DATABASE_URI="postgres://parse:parse@127.0.0.1:$PG_PORT/parse"
  (cd "$DIR" && exec nohup node "$ROOT/server/index.js" >"$DIR/parse.log" 2>&1) &
  echo $! >"$DIR/parse.pid"
  for _ in $(seq 1 120); do
    if grep -q "parse-server running" "$DIR/parse.log"; then
      echo "backend up: http://127.0.0.1:$PARSE_PORT/parse"; exit 0
    fi
    kill -0 "$(cat "$DIR/parse.pid")" 2>/dev/null || break
    sleep 0.5
  done
  echo "Parse Server did not start:" >&2; tail -20 "$DIR/parse.log" >&2; exit 1
  ;;
stop)
  [ -f "$DIR/parse.pid" ] && kill "$(cat "$DIR/parse.pid")" 2>/dev/null || true
  rm -f "$DIR/parse.pid"
  [ -d "$PG_DATA" ] && as_pg "$PG_BIN/pg_ctl" -D "$PG_DATA" -m fast -w stop >/dev/null 2>&1 || true
  ;;
*)
  echo "usage: $0 start|stop" >&2; exit 2
  ;;
esac
