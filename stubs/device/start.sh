#!/usr/bin/env bash
# Stand-in for the phone (not part of the app): builds the app if needed, starts the stand-in backend and runs
# its launcher Activity under Robolectric as a terminal device (stubs/device/Device.java) that reads commands
# from standard input, typed or piped.  usage: bash stubs/device/start.sh [< commands.txt]
set -euo pipefail
repo=$(cd "$(dirname "$0")/../.." && pwd)
target=$repo/target

# build when a source is newer than the last build
stamp=$target/device-built
if [ ! -f "$stamp" ] || [ -n "$(find "$repo/src" "$repo/stubs" "$repo/pom.xml" -newer "$stamp" -print -quit)" ]; then
    echo "device: building the app..." >&2
    mvn -f "$repo/pom.xml" -q -B -o test-compile >&2 </dev/null || mvn -f "$repo/pom.xml" -q -B test-compile >&2 </dev/null
    mvn -f "$repo/pom.xml" -q -B -o dependency:build-classpath -Dmdep.outputFile="$target/test-classpath.txt" \
        -Dmdep.includeScope=test >&2 </dev/null \
        || mvn -f "$repo/pom.xml" -q -B dependency:build-classpath -Dmdep.outputFile="$target/test-classpath.txt" \
        -Dmdep.includeScope=test >&2 </dev/null
    touch "$stamp"
fi

# after the build, which fetches the gson jar that the backend runs with
if [ -f "$repo/stubs/backend/start.sh" ]; then
    bash "$repo/stubs/backend/start.sh" >&2 </dev/null
fi

exec java -Xmx2g --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false \
    -Dbackend.data="$repo/stubs/backend/data.json" -Djdk.net.hosts.file="$repo/stubs/backend/hosts" \
    -Djavax.net.ssl.trustStore="$HOME/.fleet-backend/backend.p12" -Djavax.net.ssl.trustStorePassword=backend \
    -Dmaven.repo.local="${MAVEN_REPO_LOCAL:-$HOME/.m2/repository}" \
    -cp "$target/test-classes:$target/classes:$(cat "$target/test-classpath.txt")" device.Device
