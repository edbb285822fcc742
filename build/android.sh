#!/usr/bin/env bash
# Android build steps that plain Maven has no plugin for. Called from maven-antrun-plugin.
#
#   android.sh unpack-aars <dir-with-*.aar> <out-dir> <java.home>
#       Unzips every <name>.aar into <out-dir>/<name>/ (classes.jar, res/, AndroidManifest.xml, ...).
#       An .aar is a plain zip; maven-dependency-plugin's unpack goals reject it ("No such archiver: 'aar'").
#
#   android.sh aapt <basedir> <build-dir>
#       Runs Debian's aapt over src/main/res plus the res/ of every AAR unpacked in <build-dir>/aars/ and writes
#         <build-dir>/generated-sources/aapt/**/R.java  - the app's R and one R per AAR package that has resources
#                                                           (android.support.v7.appcompat.R, android.support.design.R, ...)
#         <build-dir>/resources.ap_                      - binary AndroidManifest.xml + resources.arsc + res/ + assets/
set -euo pipefail

unpack_aars() {
  local from=$1 to=$2 jar=$3/bin/jar
  [ -x "$jar" ] || jar=jar
  rm -rf "$to"
  mkdir -p "$to"
  [ -d "$from" ] || return 0
  from=$(cd "$from" && pwd)
  local f d
  for f in "$from"/*.aar; do
    [ -e "$f" ] || continue
    d=$to/$(basename "$f" .aar)
    mkdir -p "$d"
    (cd "$d" && "$jar" xf "$f")
  done
}

run_aapt() {
  local basedir=$1 build=$2
  local aapt=${AAPT:-aapt}
  local framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
  local aars=$build/aars gen=$build/generated-sources/aapt apk=$build/resources.ap_

  command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
  [ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

  local args=(package -f -m --auto-add-overlay
              -M "$basedir/src/main/AndroidManifest.xml"
              -I "$framework"
              -J "$gen"
              -F "$apk")
  if [ -d "$basedir/src/main/assets" ]; then args+=(-A "$basedir/src/main/assets"); fi

  # -S order is precedence (first wins; the rest are overlays, added thanks to --auto-add-overlay):
  # the app's res first, then the libraries (alphabetical by artifactId).
  if [ -d "$basedir/src/main/res" ]; then args+=(-S "$basedir/src/main/res"); fi
  local extra=() aar res pkg
  if [ -d "$aars" ]; then
    for aar in $(ls "$aars" | LC_ALL=C sort); do
      res=$aars/$aar/res
      # only libraries that ship resources get an R class (the others' classes never reference one)
      if [ -d "$res" ] && [ -n "$(find "$res" -type f -print -quit)" ]; then
        args+=(-S "$res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aars/$aar/AndroidManifest.xml" | head -n1)
        if [ -n "$pkg" ]; then extra+=("$pkg"); fi
      fi
    done
  fi
  if [ ${#extra[@]} -gt 0 ]; then args+=(--extra-packages "$(IFS=:; echo "${extra[*]}")"); fi

  rm -rf "$gen"
  mkdir -p "$gen"
  echo "$aapt ${args[*]}"
  "$aapt" "${args[@]}"
}

case "${1:-}" in
  unpack-aars) shift; unpack_aars "$@" ;;
  aapt)        shift; run_aapt "$@" ;;
  *) echo "usage: $0 unpack-aars <from> <to> <java.home> | aapt <basedir> <build-dir>" >&2; exit 2 ;;
esac
