#!/usr/bin/env bash
# Android resource + AAR step for a plain Maven build (no Android SDK, no Gradle).
# Run by exec-maven-plugin in generate-sources, after dependency:build-classpath wrote
# the AAR lists (Maven's resolution order, ':'-separated):
#   BUILD/android/aars-main.txt  compile+runtime AARs  -> classes, res (aapt), assets
#   BUILD/android/aars-all.txt   + test-scope AARs     -> classes of the test-only ones
# Produces:
#   BUILD/classes/                         classes.jar + libs/*.jar of all main AARs, unpacked into the
#                                          output dir that Maven puts on every classpath (kotlinc, javac,
#                                          surefire) and into the jar
#   BUILD/android/aar-test-classes/        classes of test-only AARs (surefire additionalClasspathElements)
#   BUILD/generated-sources/r/**/R.java   R for R_PACKAGE and for every library package that needs one
#   BUILD/android/resources.ap_            binary resources (+ binary manifest, assets) for Robolectric
#   BUILD/generated-test-resources/android/com/android/tools/test_config.properties
# Usage: android-res.sh BASEDIR BUILD_DIR R_PACKAGE
# Env:   AAPT (default aapt), FRAMEWORK_RES (default Debian's API 29 framework-res.apk),
#        EXTRA_R_PACKAGES (':'-separated, R classes to generate in addition)
set -euo pipefail

BASEDIR=$(cd "$1" && pwd); BUILD=$2; RPKG=$3
mkdir -p "$BUILD"; BUILD=$(cd "$BUILD" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
A=$BUILD/android
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$BUILD/generated-sources/r
TESTRES=$BUILD/generated-test-resources/android

command -v "$AAPT" >/dev/null || { echo "android-res: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }
[ -f "$A/aars-main.txt" ] && [ -f "$A/aars-all.txt" ] || { echo "android-res: AAR lists missing in $A (dependency:build-classpath must run first)" >&2; exit 1; }

unz() {  # unz ZIP DESTDIR  (unzip if present, else the JDK's jar tool)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}
manifest_pkg() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

# The AARs were unpacked by an earlier run of this build and the lists are unchanged: only aapt runs again.
STAMP=$A/unpacked.stamp
if [ -f "$STAMP" ] && [ -f "$A/unpacked-args.sh" ] && [ "$(cat "$A/aars-main.txt" "$A/aars-all.txt")" = "$(cat "$STAMP")" ]; then
  UNPACKED=1
else
  UNPACKED=""; rm -f "$STAMP"
  rm -rf "$A/aars" "$A/assets" "$A/aar-test-classes"
fi
rm -rf "$GEN" "$TESTRES"
mkdir -p "$A/aars" "$A/assets" "$A/aar-test-classes" "$GEN" "$TESTRES/com/android/tools" "$BUILD/classes"

IFS=: read -r -a MAIN_AARS < "$A/aars-main.txt" || true
IFS=: read -r -a ALL_AARS  < "$A/aars-all.txt"  || true

RES_ARGS=(); PKGS=(); declare -A SEEN_PKG=() IS_MAIN=()
for aar in "${MAIN_AARS[@]}"; do IS_MAIN[$aar]=1; done

if [ -n "$UNPACKED" ]; then source "$A/unpacked-args.sh"; ALL_AARS=(); fi
for aar in "${ALL_AARS[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar); d=$A/aars/$name
  unz "$aar" "$d"
  if [ -n "${IS_MAIN[$aar]:-}" ]; then dest=$BUILD/classes; else dest=$A/aar-test-classes; fi
  [ -f "$d/classes.jar" ] && unz "$d/classes.jar" "$dest"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$dest"; done
  [ -n "${IS_MAIN[$aar]:-}" ] || continue
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$A/assets/"
  pkg=$(manifest_pkg "$d/AndroidManifest.xml")
  hasres=""
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res"); hasres=1
    # AGP/aapt2-era values.xml that aapt v1 rejects: bare <id name=".."/> and a format= on an
    # existing android: attr inside <declare-styleable>. Rewrite them to the aapt1 equivalent.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt1 rejects a forward @id/x reference to an id that a later @+id/x creates in the same file
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  # An R class is needed for a library that has resources or whose code reads <pkg>.R
  if [ -n "$pkg" ] && [ -z "${SEEN_PKG[$pkg]:-}" ] && [ "$pkg" != "$RPKG" ]; then
    p=${pkg//.//}
    if [ -n "$hasres" ] || grep -rqaF "$p/R\$" "$BUILD/classes/$p" 2>/dev/null; then
      PKGS+=("$pkg"); SEEN_PKG[$pkg]=1
    fi
  fi
done
if [ -z "$UNPACKED" ]; then
  declare -p RES_ARGS PKGS > "$A/unpacked-args.sh"; cat "$A/aars-main.txt" "$A/aars-all.txt" > "$STAMP"
fi
if [ -n "${EXTRA_R_PACKAGES:-}" ]; then IFS=: read -r -a X <<<"$EXTRA_R_PACKAGES"; PKGS+=("${X[@]}"); fi
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets/." "$A/assets/"

APP_RES=(); [ -d "$BASEDIR/src/main/res" ] && APP_RES=(-S "$BASEDIR/src/main/res")
EXTRA=(); [ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")

# -S order = priority (first wins): app res, then AARs in Maven order (dependents before dependencies).
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${APP_RES[@]}" "${RES_ARGS[@]}" -A "$A/assets" \
  -J "$GEN" --custom-package "$RPKG" "${EXTRA[@]}" \
  -F "$A/resources.ap_"

cat > "$TESTRES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_assets=$A/assets
android_resource_apk=$A/resources.ap_
android_custom_package=$RPKG
EOF
echo "android-res: $(( ${#RES_ARGS[@]} / 2 )) AAR res dirs, R for $RPKG + ${#PKGS[@]} library packages, ${#ALL_AARS[@]} AARs unpacked"
