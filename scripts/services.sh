#!/usr/bin/env bash
# Installs and starts what the tests and a local run need: thrift-compiler (the build generates
# the data proxy's Thrift code), MariaDB with the database and user of app/conf/dorrano.ini,
# and memcached on 127.0.0.1:11211.
set -euo pipefail
need=()
command -v thrift >/dev/null || need+=(thrift-compiler)
command -v mysqld >/dev/null || need+=(mariadb-server)
command -v memcached >/dev/null || need+=(memcached)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
if ! mysqladmin ping --silent 2>/dev/null; then
  service mariadb start || (mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld && (mysqld_safe >/dev/null 2>&1 &) && sleep 5)
fi
for i in $(seq 1 30); do mysqladmin ping --silent 2>/dev/null && break; sleep 1; done
mysql -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS dorrano;
CREATE USER IF NOT EXISTS 'dorrano'@'localhost' IDENTIFIED BY 'dorrano';
CREATE USER IF NOT EXISTS 'dorrano'@'127.0.0.1' IDENTIFIED BY 'dorrano';
GRANT ALL ON dorrano.* TO 'dorrano'@'localhost';
GRANT ALL ON dorrano.* TO 'dorrano'@'127.0.0.1';
SQL
pgrep -x memcached >/dev/null || memcached -u root -d -l 127.0.0.1 -p 11211
