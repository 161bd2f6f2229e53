#!/usr/bin/env bash
# Builds the plug-in, assembles the Eclipse 4.31 host under target/host and starts it.
#   ./run.sh          build, then start the workbench on $DISPLAY with the plug-in installed
#   ./run.sh --test   build, then run the in-host tests under Xvfb; ends with "N passed, N failed"
set -e
cd "$(dirname "$0")"
mode=${1:-start}
M2=${M2:+-Dmaven.repo.local=$M2}
mvn -B -q $M2 package

host=target/host
if [ ! -f $host/plugins/org.eclipse.osgi.jar ]; then
  rm -rf $host; mkdir -p $host/lib
  mvn -B -q $M2 -f host/pom.xml -Dosgi.platform=gtk.linux.$(uname -m) dependency:copy-dependencies \
      -DoutputDirectory=../$host/plugins -Dmdep.stripVersion=true
  mv $host/plugins/{batik-*,xmlgraphics-commons,commons-logging,xml-apis-ext,animal-sniffer-annotations,commons-jxpath}.jar $host/lib/
  (cd $host/plugins && ../../../host/wrap.sh org.apache.batik.css.jar org.apache.batik.css 1.17.0 \
      ../lib/{batik-css,batik-util,batik-i18n,batik-constants,xmlgraphics-commons,commons-logging,xml-apis-ext}.jar
   ../../../host/wrap.sh org.apache.commons.jxpath.jar org.apache.commons.jxpath 1.3.0 ../lib/commons-jxpath.jar)
fi
rm -rf $host/dropins; mkdir -p $host/dropins $host/conf
cp target/com.ca.endevor.ui-1.0.0.jar $host/dropins/com.ca.endevor.ui.jar
[ "$mode" = --test ] && cp target/com.ca.endevor.ui-1.0.0-tests.jar $host/dropins/com.ca.endevor.ui.tests.jar
{ printf 'osgi.bundles='
  { ls $host/plugins | grep -v '^org.eclipse.osgi.jar$'; ls $host/dropins | sed 's#^#../dropins/#'; } |
    sed -E 's/^(org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event).jar$/&@2:start/; s/^org.eclipse.core.runtime.jar$/&@start/' | paste -sd, | sed 's/,/,\\\n /g'
  echo 'osgi.noShutdown=false'
  echo 'osgi.bundles.defaultStartLevel=4'
  echo 'eclipse.application=org.eclipse.ui.ide.workbench'
} > $host/conf/config.ini

ws=${WS:-target/ws}
[ "$mode" = --test ] && rm -rf "$ws"
mkdir -p "$ws"; [ -f "$ws/.password" ] || head -c 24 /dev/urandom | base64 > "$ws/.password"
launch=(java -Dosgi.noShutdown=false -Dosgi.compatibility.bootdelegation=true -jar $host/plugins/org.eclipse.osgi.jar -configuration $host/conf -data "$ws" -eclipse.password "$ws/.password"
        -eclipse.keyring "$ws/.keyring" -consoleLog -clean)
if [ "$mode" != --test ]; then
  exec "${launch[@]}"
fi
set -o pipefail
xvfb-run -a -s '-screen 0 1280x1024x24' "${launch[@]}" 2>&1 | tee target/test.log
grep -qE '^[0-9]+ passed, 0 failed$' target/test.log
