#!/usr/bin/env bash
# wrap.sh OUT.jar BSN VERSION JAR... : an OSGi bundle that embeds plain jars on its Bundle-ClassPath and exports all their packages
set -e
out=$1 bsn=$2 ver=$3; shift 3
t=$(mktemp -d); mkdir "$t/META-INF"
cp "$@" "$t/"
cp_="."; for j in "$@"; do cp_="$cp_,$(basename "$j")"; done
pk=$(for j in "$@"; do unzip -Z1 "$j" | grep '\.class$' | grep -v '^META-INF/' | sed 's#/[^/]*$##' ; done | sort -u | tr / . |
     awk -v v="$ver" '{printf "%s%s;version=\"%s\"", (NR>1?",":""), $0, ($0 ~ /^org\.w3c\./ ? "1.3.0" : v)}')
{ echo "Manifest-Version: 1.0"; echo "Bundle-ManifestVersion: 2"
  echo "Bundle-SymbolicName: $bsn"; echo "Bundle-Version: $ver"
  echo "Bundle-ClassPath: $cp_"; echo "Export-Package: $pk"; echo "DynamicImport-Package: *"
} | awk '{ l=$0; print substr(l,1,70); l=substr(l,71); while (length(l)>0) { print " " substr(l,1,69); l=substr(l,70) } }' > "$t/META-INF/MANIFEST.MF"
(cd "$t" && jar cfm "$OLDPWD/$out" META-INF/MANIFEST.MF $(cd "$t"; ls *.jar))
rm -rf "$t"
