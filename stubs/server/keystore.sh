#!/bin/bash
# The stub server's self-signed certificate (one SAN per host name in stubs/server/hosts), made
# once per build directory; it is also the test JVM's trust store.  $1 keystore  $2 java.home  $3 password
set -euo pipefail
[ -f "$1" ] && exit 0
mkdir -p "$(dirname "$1")"
san=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) if ($i != "localhost") printf ",dns:%s", $i }' \
  "$(dirname "$0")/hosts")
"$2/bin/keytool" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=stub-server -ext "SAN=${san#,}" -storetype PKCS12 -keystore "$1" -storepass "$3" -keypass "$3"
