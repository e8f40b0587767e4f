#!/bin/bash
# Builds the database shipped in the APK's assets from the readable schema.
#   src/main/sql/fieldservice.sql -> src/main/assets/fieldservice_LIVE.sqlite
# The asset name is Config.getDBName() = AppConstants.DATABASE_NAME_LIVE; SplashActivity copies it to
# <filesDir>/swaraj.sqlite on first start (DatabaseHelper.copyDataBase). Run it after editing the schema
# and keep the .sqlite in the tree.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
schema=$base/src/main/sql/fieldservice.sql
db=$base/src/main/assets/fieldservice_LIVE.sqlite
command -v sqlite3 >/dev/null || { echo "make-db.sh: needs the sqlite3 CLI (apt-get install -y sqlite3)" >&2; exit 1; }
mkdir -p "$(dirname "$db")"
rm -f "$db" "$db-journal"
# 1 KiB pages: every empty table takes one page, so this keeps the shipped file small.
{ echo 'PRAGMA page_size = 1024;'; cat "$schema"; } | sqlite3 -bail "$db"
echo "$db: $(sqlite3 "$db" "SELECT count(*) FROM sqlite_master WHERE type = 'table'") tables"
