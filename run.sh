#!/usr/bin/env bash
# Builds the plug-in, assembles the Eclipse 4.31 host under target/host and starts it.
#   ./run.sh          build, then start the workbench on $DISPLAY with the plug-in installed
#   ./run.sh --test   build, then run the in-host tests under Xvfb; ends with "N passed, N failed"
# Both start the inventory server stand-in (stubs/) first and stop it when the workbench ends:
# on ${STUB_PORT:-8080} for ./run.sh, on a free loopback port passed as -Dstub.url for --test.
set -e
cd "$(dirname "$0")"
mode=${1:-start}
M2=${M2:+-Dmaven.repo.local=$M2}
mvn -B -q $M2 package
mvn -B -q $M2 -f stubs/pom.xml package

host=target/host
if [ ! -f $host/plugins/org.eclipse.equinox.launcher.jar ]; then
  rm -rf $host; mkdir -p $host/lib
  mvn -B -q $M2 -f host/pom.xml -Dosgi.platform=gtk.linux.$(uname -m) dependency:copy-dependencies \
      -DoutputDirectory=../$host/plugins -Dmdep.stripVersion=true
  mv $host/plugins/{batik-*,xmlgraphics-commons,commons-logging,xml-apis-ext,animal-sniffer-annotations,commons-jxpath}.jar $host/lib/
  (cd $host/plugins && ../../../host/wrap.sh org.apache.batik.css.jar org.apache.batik.css 1.17.0 \
      ../lib/{batik-css,batik-util,batik-i18n,batik-constants,xmlgraphics-commons,commons-logging,xml-apis-ext}.jar
   ../../../host/wrap.sh org.apache.commons.jxpath.jar org.apache.commons.jxpath 1.3.0 ../lib/commons-jxpath.jar)
fi
rm -rf $host/dropins $host/conf; mkdir -p $host/dropins $host/conf   # conf anew: a kept extension registry cache would hide new contributions
cp target/com.ca.endevor.ui-1.0.0.jar $host/dropins/com.ca.endevor.ui.jar
[ "$mode" = --test ] && cp target/com.ca.endevor.ui-1.0.0-tests.jar $host/dropins/com.ca.endevor.ui.tests.jar
{ printf 'osgi.bundles='
  { ls $host/plugins | grep -v -e '^org.eclipse.osgi.jar$' -e '^org.eclipse.equinox.launcher.jar$'; ls $host/dropins | sed 's#^#../dropins/#'; } |
    sed -E 's/^(org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event).jar$/&@2:start/; s/^org.eclipse.core.runtime.jar$/&@start/' | paste -sd, | sed 's/,/,\\\n /g'
  echo 'osgi.bundles.defaultStartLevel=4'
  echo 'eclipse.application=org.eclipse.ui.ide.workbench'
} > $host/conf/config.ini

ws=${WS:-target/ws}
[ "$mode" = --test ] && ws=${WS:-target/test-ws} && rm -rf "$ws"   # the tests' own workspace, made anew
mkdir -p "$ws"; [ -f "$ws/.password" ] || head -c 24 /dev/urandom | base64 > "$ws/.password"
# The inventory server stand-in: started before the workbench, stopped when this script ends.
stub_pid=
stop_stub() { if [ -n "$stub_pid" ]; then kill "$stub_pid" 2>/dev/null || true; wait "$stub_pid" 2>/dev/null || true; stub_pid=; fi; }
free_port() {
  local p i
  for i in $(seq 1 100); do
    p=$((20000 + RANDOM % 40000))
    (exec 3<>/dev/tcp/127.0.0.1/$p) 2>/dev/null || { echo $p; return 0; }
  done
  return 1
}
start_stub() {
  if (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; then
    echo "run.sh: port $1 is already in use; set STUB_PORT to another port" >&2; return 1
  fi
  java -jar stubs/target/inventory-stand-in.jar "$1" stubs/inventory.txt > target/stand-in.log 2>&1 &
  stub_pid=$!
  trap stop_stub EXIT
  local i line
  for i in $(seq 1 150); do
    kill -0 "$stub_pid" 2>/dev/null || { cat target/stand-in.log >&2; echo "run.sh: the stand-in did not start" >&2; return 1; }
    # answers once an HTTP request gets an HTTP status line back
    line=$( (exec 3<>/dev/tcp/127.0.0.1/$1 && printf 'GET /EndevorService/services/EndevorService HTTP/1.0\r\n\r\n' >&3 &&
             read -r -t 5 l <&3 && echo "$l") 2>/dev/null || true)
    case "$line" in HTTP/*) echo "run.sh: inventory server stand-in on http://127.0.0.1:$1 (log: target/stand-in.log)"; return 0;; esac
    sleep 0.2
  done
  echo "run.sh: the stand-in does not answer on port $1" >&2; return 1
}
jvm=()
if [ "$mode" = --test ]; then
  stub_port=$(free_port)
  start_stub "$stub_port"
  jvm+=(-Dstub.url=http://127.0.0.1:$stub_port)
else
  start_stub "${STUB_PORT:-8080}"
fi

# The Equinox launcher ends the JVM when the workbench closes (a bare org.eclipse.osgi.jar leaves it running).
launch=(java "${jvm[@]}" -Dosgi.compatibility.bootdelegation=true -Dosgi.framework=file:$PWD/$host/plugins/org.eclipse.osgi.jar
        -jar $host/plugins/org.eclipse.equinox.launcher.jar -install $PWD/$host -configuration $PWD/$host/conf -data "$ws" -eclipse.password "$ws/.password"
        -eclipse.keyring "$ws/.keyring" -consoleLog -clean)
if [ "$mode" != --test ]; then
  "${launch[@]}"
  exit
fi
set -o pipefail
xvfb-run -a -s '-screen 0 1280x1024x24' "${launch[@]}" 2>&1 | tee target/test.log
grep -qE '^[0-9]+ passed, 0 failed$' target/test.log
