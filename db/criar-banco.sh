#!/usr/bin/env bash
# Creates a Firebird database at PATH on the local server (localhost, user SYSDBA, password from
# ISC_PASSWORD, default masterkey) and loads db/schema.sql into it. A database already at PATH is
# dropped first, so the result is always a new database.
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

if [ -e "$BANCO" ]; then
    echo "drop database;" | "$ISQL" -q -user SYSDBA -password "$SENHA" "localhost:$BANCO"
fi
echo "create database 'localhost:$BANCO' user 'SYSDBA' password '$SENHA' default character set ISO8859_1;" \
    | "$ISQL" -q
"$ISQL" -q -bail -user SYSDBA -password "$SENHA" "localhost:$BANCO" -i "$DIR/schema.sql"
echo "Banco criado: $BANCO"
