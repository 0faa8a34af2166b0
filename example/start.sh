#!/usr/bin/env bash
# Starts the plug-in as the README says: the stub server (stubs/, standing in for the feed host
# and the update site) on this machine, then the launcher (standing in for the Eclipse launcher)
# with the stand-in product under Xvfb. Run from the project's root; PORT names the stub's port.
set -e
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath
CP=target/classes:target/test-classes:$(cat target/classpath)
PORT=${PORT:-8089}
java -cp "$CP" stubs.StubServer example/sample/served "$PORT" &
trap "kill $!" EXIT
xvfb-run -a java --add-exports java.xml/com.sun.org.apache.xerces.internal.dom=ALL-UNNAMED -cp "$CP" \
    -Dinstall.area=example/sample/install -Dupdate.site="http://127.0.0.1:$PORT/site/site.xml" \
    -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" com.bea.workshop.product.wl.Launcher
