#!/usr/bin/env bash
# Makes MariaDB ready for the component: installs it from Debian's packages if missing, runs it
# with lower_case_table_names=1 (the mysql dialect upper-cases table names), and creates the
# databases upload (the webapp) and upload_test (the tests), their user and the ATT_TYPE table.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

conf=/etc/mysql/mariadb.conf.d/99-att-upload.cnf
if [ ! -f "$conf" ]; then
  printf '[mysqld]\nlower_case_table_names=1\n' > "$conf"
  service mariadb stop >/dev/null 2>&1 || true
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null
fi

# the ATT_TYPE schema is the one the program rebuilds it with: create_att_type_sql_mysql
att_type_sql=$(sed -n 's/^create_att_type_sql_mysql=//p' src/main/resources/common-config-upload.properties)
for db in upload upload_test; do
  mariadb <<SQL
CREATE DATABASE IF NOT EXISTS $db CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'upload'@'localhost' IDENTIFIED BY 'upload';
GRANT ALL ON $db.* TO 'upload'@'localhost';
SQL
  if [ -z "$(mariadb -N "$db" -e "SHOW TABLES LIKE 'att_type'")" ]; then
    mariadb "$db" -e "$att_type_sql"
  fi
done
