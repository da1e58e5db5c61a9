#!/bin/sh
# Starts the stand-in for the app's server (FleetBackend.java beside this script) on 127.0.0.1:80 and :443,
# unless it already answers. Makes its self-signed certificate (~/.fleet-backend/backend.p12, shared by every
# checkout, so the app's JVM trusts whichever checkout started the server) when missing.
here=$(cd "$(dirname "$0")" && pwd)
state="$HOME/.fleet-backend"
p12="$state/backend.p12"
gson="${M2_REPO:-$HOME/.m2/repository}/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar"
answers() {
    [ "$(curl -s -o /dev/null -w '%{http_code}' --max-time 2 http://127.0.0.1:80/fleet_app/get_year.php)" = 200 ]
}
answers && exit 0
mkdir -p "$state"
if [ ! -f "$p12" ]; then
    names=$(grep -v '^#' "$here/hosts" | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sort -u | sed 's/^/dns:/' | paste -sd, -)
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.example" \
        -ext "SAN=$names,ip:127.0.0.1" -storetype PKCS12 -keystore "$p12" \
        -storepass backend -keypass backend >>"$state/backend.log" 2>&1 || exit 1
fi
nohup java -cp "$gson" "$here/FleetBackend.java" "$here" "$p12" >>"$state/backend.log" 2>&1 &
i=0
while [ $i -lt 60 ]; do
    sleep 1
    answers && exit 0
    i=$((i + 1))
done
echo "backend did not answer on 127.0.0.1:80; see $state/backend.log" >&2
exit 1
