#!/usr/bin/env bash
# Builds the spool editor plug-in and the host stand-ins, assembles an Eclipse IDE from the Maven
# Central jars and starts it.
#   ./ide.sh start   build, then start the IDE on the workspace target/workspace
#   ./ide.sh test    build, then run the JUnit tests of src/test/java inside the started IDE;
#                    prints "N passed, N failed" and exits non-zero on a failure
# Needs a display (DISPLAY set, e.g. under Xvfb or xvfb-run).
set -euo pipefail
cd "$(dirname "$0")"
mode=${1:-start}
root=$PWD
ide=$root/target/ide

mvn -B -q -f releng/pom.xml package
rm -rf "$ide"
mkdir -p "$ide/plugins" "$ide/configuration" "$ide/lib"
mvn -B -q -N -f releng/pom.xml dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory="$ide/lib"

# OSGi bundles go in as they are; the plain jars Batik needs are wrapped into one bundle.
wrap=$ide/wrap
mkdir -p "$wrap"
for jar in "$ide"/lib/*.jar; do
  if unzip -p "$jar" META-INF/MANIFEST.MF | grep '^Bundle-SymbolicName' > /dev/null; then
    mv "$jar" "$ide/plugins/"
  else
    case "$(basename "$jar")" in
      batik-*|xmlgraphics-commons-*|xml-apis-ext-*) mv "$jar" "$wrap/" ;;
    esac
  fi
done
(
  cd "$wrap"
  jars=$(ls *.jar)
  pkgs=$(for j in $jars; do unzip -Z1 "$j" | grep '\.class$' | sed 's|/[^/]*$||'; done | sort -u | tr / .)
  {
    echo "Manifest-Version: 1.0"
    echo "Bundle-ManifestVersion: 2"
    echo "Bundle-SymbolicName: org.apache.batik.css"
    echo "Bundle-Version: 1.19.0"
    echo "Bundle-ClassPath: $(echo $jars | sed 's/ /,\n /g')"
    echo "Export-Package: $(for p in $pkgs; do case $p in org.w3c.css.sac*) echo "$p;version=1.3.0";; *) echo "$p;version=1.19.0";; esac; done | paste -sd, | sed 's/,/,\n /g')"
    echo "DynamicImport-Package: *"
  } > MANIFEST.MF
  jar cfm "$ide/plugins/org.apache.batik.css_1.19.0.jar" MANIFEST.MF $jars
)

cp stubs/target/host.stubs-1.0.0-SNAPSHOT.jar target/com.ibm.systemz.spool.editor.jface-1.0.0-SNAPSHOT.jar "$ide/plugins/"
workspace=$root/target/workspace
if [ "$mode" = test ]; then
  cp target/com.ibm.systemz.spool.editor.jface-1.0.0-SNAPSHOT-tests.jar "$ide/plugins/"
  workspace=$root/target/test-workspace
  rm -rf "$workspace"
fi

# The JES stand-in serves a working copy of the sample spool, so that hold and purge change the copy.
jes=$root/target/jes
rm -rf "$jes"
cp -r stubs/jes "$jes"

osgi=$(ls "$ide"/plugins/org.eclipse.osgi-[0-9]*.jar)
bundles=""
for jar in "$ide"/plugins/*.jar; do
  [ "$jar" = "$osgi" ] && continue
  entry="reference:file:$jar"
  case "$(basename "$jar")" in
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) entry="$entry@2:start" ;;
    org.eclipse.core.runtime-*) entry="$entry@start" ;;
  esac
  bundles="$bundles${bundles:+,}$entry"
done
cat > "$ide/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI

exec java -Djes.stub.root="$jes" ${SPOOL_JVM_ARGS:-} -jar "$osgi" -configuration "$ide/configuration" \
  -data "$workspace" -consoleLog -clean
