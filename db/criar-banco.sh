#!/usr/bin/env bash
# Creates a Firebird database at PATH on the local server (localhost, user SYSDBA, password from
# ISC_PASSWORD, default masterkey) and loads db/schema.sql into it. A database already at PATH is
# dropped first, so the result is always a new database.
# The database is created and loaded as CONTABIL$ADMIN (password masterkey), the Firebird user of
# the login ADMIN (<sistema>$<LOGIN>, as Atualizacoes2 names them), which the program connects as
# by default; SYSDBA creates that user and still reaches the database.
# Usage: db/criar-banco.sh PATH
set -euo pipefail
if [ $# -ne 1 ]; then
    echo "uso: $0 CAMINHO_DO_BANCO.fdb" >&2
    exit 1
fi
DIR="$(cd "$(dirname "$0")" && pwd)"
SENHA="${ISC_PASSWORD:-masterkey}"
BANCO="$(realpath -m "$1")"
ISQL="$(command -v isql-fb || command -v isql)"
USUARIO='CONTABIL$ADMIN'

if [ -e "$BANCO" ]; then
    echo "drop database;" | "$ISQL" -q -user SYSDBA -password "$SENHA" "localhost:$BANCO"
fi
# CREATE USER needs an attachment: SYSDBA opens one on a passing database at PATH.
printf "create database 'localhost:%s' user 'SYSDBA' password '%s';\ncreate or alter user %s password 'masterkey';\ngrant create database to user %s;\ncommit;\ndrop database;\n" \
    "$BANCO" "$SENHA" "$USUARIO" "$USUARIO" | "$ISQL" -q
echo "create database 'localhost:$BANCO' user '$USUARIO' password 'masterkey' default character set ISO8859_1;" \
    | "$ISQL" -q
"$ISQL" -q -bail -user "$USUARIO" -password masterkey "localhost:$BANCO" -i "$DIR/schema.sql"
echo "Banco criado: $BANCO"
