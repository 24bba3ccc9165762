#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): puts the AARs' classes on the class path,
# links the app's and the libraries' resources with Debian's aapt2 into target/resources.apk with
# the ids of the hand-kept R.java, writes the libraries' R classes and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/res-c" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/res-c" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

libs=() pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/res-c/$name.zip"
    libs+=(-R "$T/res-c/$name.zip")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# androidx.test:monitor is a test dependency: its classes belong to the tests alone
if [ -d "$T/classes/androidx/test" ]; then
  mkdir -p "$T/test-classes/androidx"
  rm -rf "$T/test-classes/androidx/test"
  mv "$T/classes/androidx/test" "$T/test-classes/androidx/test"
fi

# stable ids: every id of the hand-kept R.java keeps its value
awk '/static final class [a-z]+ /{t=$5} /public static int /{gsub(/[;=]/," "); printf "com.cytebex.acm:%s/%s = 0x%08x\n", t, $4, $5}' \
  src/main/java/com/cytebex/acm/R.java > "$T/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$T/res-c/app.zip"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay --warn-manifest-validation \
  "${libs[@]}" -R "$T/res-c/app.zip" --stable-ids "$T/stable-ids.txt" \
  --java "$T/generated-sources/r" --extra-packages "$extra" -o "$T/resources.apk"
# the app keeps its own R.java
rm -f "$T/generated-sources/r/com/cytebex/acm/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.cytebex.acm
EOF

# the stand-in server's certificate, trusted by the app through javax.net.ssl.trustStore
if [ ! -f "$T/standin.p12" ]; then
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore "$T/standin.p12" \
    -storepass standin -keypass standin >/dev/null 2>&1
fi
